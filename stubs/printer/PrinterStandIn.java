// Stand-in for the network ESC/POS receipt printer, which can't be had here. It listens on a
// loopback address at port 9100, answers each DLE EOT n with the status byte of a ready printer,
// steps over GS v 0 image data, saves what each connection sent to a file in the given folder and
// prints a one-line count of images, line feeds and cuts for each connection.
//
// Run: java stubs/printer/PrinterStandIn.java FOLDER [ADDRESS]   (ADDRESS defaults to 127.0.0.1)

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public class PrinterStandIn {
    public static void main(String[] args) throws IOException {
        Path folder = Files.createDirectories(Path.of(args[0]));
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        try (ServerSocket server = new ServerSocket(9100, 10, InetAddress.getByName(address))) {
            System.out.println("printer stand-in on " + address + ":9100, saving to " + folder);
            for (int n = 1; ; n++) {
                Socket socket = server.accept();
                Path file = folder.resolve("connection-" + n + ".bin");
                new Thread(() -> serve(socket, file)).start();
            }
        }
    }

    private static void serve(Socket socket, Path file) {
        int images = 0, feeds = 0, cuts = 0;
        try (socket; OutputStream saved = new BufferedOutputStream(Files.newOutputStream(file))) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int b;
            while ((b = in.read()) >= 0) {
                saved.write(b);
                if (b == 0x0a) {
                    feeds++;
                } else if (b == 0x10 || b == 0x1b || b == 0x1d) {
                    int command = in.read();
                    saved.write(command);
                    // Unlike a real printer, this does not consume other commands' parameters, so
                    // they are read as plain bytes and a 0x0a among them counts as a feed.
                    if (b == 0x10 && command == 0x04) {
                        saved.write(in.read());
                        // A real printer's reply depends on n and its state; this one sends the
                        // same byte every time.
                        socket.getOutputStream().write(0x12);
                    } else if (b == 0x1b && command == 0x6d) {
                        cuts++;
                    } else if (b == 0x1d && command == 0x76) {
                        byte[] header = new byte[6];
                        in.readFully(header);
                        int size = ((header[2] & 0xff) + 256 * (header[3] & 0xff)) * ((header[4] & 0xff) + 256 * (header[5] & 0xff));
                        byte[] image = new byte[size];
                        in.readFully(image);
                        saved.write(header);
                        saved.write(image);
                        images++;
                    }
                }
            }
        } catch (IOException e) {
            System.out.println(file.getFileName() + ": " + e);
        }
        System.out.println(file.getFileName() + ": " + images + " images, " + feeds + " line feeds, " + cuts + " cuts");
    }
}
