/*
 * Listens on a ServerSocket bound to address and port and gives each accepted connection its own
 * thread, where serve reads length-prefixed queries in a loop. ask forwards each query over a new
 * TCP connection to the servers in turn until one answers. interrupt sets the flag and also closes
 * the listening socket, which unblocks accept and ends run. Failures are logged through the
 * optional listener's service.
 */
package launcher;

import android.net.VpnService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import listener.DnsListener;

// Answers the tunnel's DNS queries (DNS over TCP, length-prefixed) at the given address and port, each from
// the first upstream server that answers; its upstream sockets are kept out of the VPN
public class DnsProxy extends Thread {
    public final VpnService service;
    public final String[] servers;
    public final int serverPort;
    public final String address;
    public final int port;
    public DnsListener listener;
    /**
     * Guarded by this object's lock, so interrupt sees the socket once run has created it.
     */
    private ServerSocket serverSocket;

    public DnsProxy(VpnService service, String[] servers, int serverPort, String address, int port) {
        this.service = service;
        this.servers = servers;
        this.serverPort = serverPort;
        this.address = address;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            // Created under the same lock that interrupt takes before closing it; the backlog
            // holds up to 50 pending connections.
            synchronized (this) {
                serverSocket = new ServerSocket(port, 50, InetAddress.getByName(address));
            }
            while (!isInterrupted()) {
                // Blocks until a client connects; closing serverSocket from interrupt makes it
                // throw, which ends the loop through the catch.
                final Socket client = serverSocket.accept();
                // One thread per connection, so a slow upstream answer does not hold up accept.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }).start();
            }
        } catch (IOException e) {
            log("DNS proxy stopped: " + e);
        }
    }

    public void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            DataOutputStream out = new DataOutputStream(c.getOutputStream());
            // Serves queries on one connection until a read or write fails; when the client
            // closes, readUnsignedShort throws EOFException and the catch ends it.
            while (true) {
                // Each message is a two-byte unsigned big-endian length followed by that many
                // bytes, so a query holds at most 65535 bytes.
                byte[] query = new byte[in.readUnsignedShort()];
                in.readFully(query);
                // If every upstream fails, ask throws and the connection is closed without an
                // answer.
                byte[] answer = ask(query);
                out.writeShort(answer.length);
                out.write(answer);
                out.flush();
            }
        } catch (IOException e) {
            // the tunnel closed the connection
        }
    }

    public byte[] ask(byte[] query) throws IOException {
        // Thrown as is when servers is empty; otherwise it is replaced by the latest server's
        // error.
        IOException last = new IOException("no DNS server");
        for (String server : servers) {
            try (Socket upstream = new Socket()) {
                // protect sends this socket over the underlying network instead of the VPN, so the
                // query does not loop back into the tunnel.
                service.protect(upstream);
                // Five-second connect and read timeouts bound how long one dead server delays the
                // next.
                upstream.connect(new InetSocketAddress(server, serverPort), 5000);
                upstream.setSoTimeout(5000);
                DataOutputStream out = new DataOutputStream(upstream.getOutputStream());
                out.writeShort(query.length);
                out.write(query);
                out.flush();
                DataInputStream in = new DataInputStream(upstream.getInputStream());
                byte[] answer = new byte[in.readUnsignedShort()];
                in.readFully(answer);
                return answer;
            } catch (IOException e) {
                log("DNS server " + server + ": " + e);
                last = e;
            }
        }
        throw last;
    }

    private void log(String message) {
        // With no listener set, messages are dropped.
        if (listener != null) {
            listener.service.logMessage(message);
        }
    }

    @Override
    public void interrupt() {
        // super.interrupt alone does not unblock accept, so the socket is closed as well.
        super.interrupt();
        synchronized (this) {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
