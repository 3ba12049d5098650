package launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import listener.DnsListener;
import master.ds.app.service.UDPService;

// A DNS query taken at the tunnel's address and answered through an upstream server
@RunWith(RobolectricTestRunner.class)
public class DnsProxyTest {

    @Test
    public void queryAnsweredFromUpstreamPastOneThatFails() throws Exception {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        // The upstream socket listens on loopback with a backlog of 5. The probe only reserves a
        // free port for the proxy.
        try (ServerSocket upstream = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
             ServerSocket probe = new ServerSocket(0)) {
            // the upstream stand-in answers each query with its bytes reversed
            Thread server = new Thread(() -> {
                try (Socket s = upstream.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Reads the two-byte length prefix, then exactly that many query bytes.
                    byte[] q = new byte[in.readUnsignedShort()];
                    in.readFully(q);
                    byte[] a = new byte[q.length];
                    for (int i = 0; i < q.length; i++) a[i] = q[q.length - 1 - i];
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    out.writeShort(a.length);
                    out.write(a);
                } catch (Exception ignored) {
                }
            });
            server.start();
            // Closes the probe so the proxy can bind that port.
            int port = probe.getLocalPort();
            probe.close();
            // Passes the upstream addresses in the order tried, the upstream port, and the address
            // and port the proxy listens on.
            DnsProxy proxy = new DnsProxy(service, new String[]{"127.0.0.2", "127.0.0.1"}, upstream.getLocalPort(), "127.0.0.1", port);
            proxy.listener = new DnsListener(service);
            proxy.start();
            byte[] answer = null;
            // The proxy binds on its own thread, so a refused connection is retried up to 50
            // times, 50 ms apart.
            for (int i = 0; i < 50 && answer == null; i++) {
                try (Socket tunnel = new Socket("127.0.0.1", port)) {
                    DataOutputStream out = new DataOutputStream(tunnel.getOutputStream());
                    // Sends the query {1, 2, 3}, which the upstream turns into {3, 2, 1}.
                    out.writeShort(3);
                    out.write(new byte[]{1, 2, 3});
                    DataInputStream in = new DataInputStream(tunnel.getInputStream());
                    answer = new byte[in.readUnsignedShort()];
                    in.readFully(answer);
                } catch (java.net.ConnectException e) {
                    Thread.sleep(50);
                }
            }
            assertArrayEquals(new byte[]{3, 2, 1}, answer);
            // The proxy thread must end within 2 s of the interrupt.
            proxy.interrupt();
            proxy.join(2000);
            assertFalse(proxy.isAlive());
        }
    }
}
