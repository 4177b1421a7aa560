package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks the given NTP servers in turn (SNTP, UDP port 123) until one answers, then reports on the
 * handler's thread the round trip and the server's time at the moment the answer arrived. If no
 * server answers, the last error is reported. A server set in ServerConfig is asked instead.
 */
public class NtpRequest implements Runnable {

    public interface NtpListener {
        void onFailedRequest(Exception e);

        /**
         * @param responseTimeInMs round trip of the request
         * @param ntpMessageTime   server time (ms since 1970) when the answer arrived
         */
        void onSuccess(long responseTimeInMs, long ntpMessageTime);
    }

    public static final int NTP_PORT = 123;
    public static final int TIMEOUT = 5000;
    // seconds from 1900 (NTP era) to 1970
    public static final long OFFSET_1900_TO_1970 = (365L * 70L + 17L) * 24L * 60L * 60L;

    public final Handler handler;
    public final String[] servers;
    public NtpListener listener;

    public NtpRequest(Handler handler, String[] servers) {
        this.handler = handler;
        this.servers = servers;
    }

    @Override
    public void run() {
        Exception error = new Exception("no ntp server");
        String configured = ServerConfig.host();
        for (String server : configured != null ? new String[]{configured} : servers) {
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setSoTimeout(TIMEOUT);
                InetAddress address = InetAddress.getByName(server);
                byte[] buffer = new byte[48];
                // version 3, mode 3 (client)
                buffer[0] = 3 << 3 | 3;
                long requestTime = System.currentTimeMillis();
                long requestTicks = SystemClock.elapsedRealtime();
                writeTimeStamp(buffer, 40, requestTime);
                socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
                DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                socket.receive(response);
                long responseTicks = SystemClock.elapsedRealtime();
                long responseTime = requestTime + (responseTicks - requestTicks);

                long originateTime = readTimeStamp(buffer, 24);
                long receiveTime = readTimeStamp(buffer, 32);
                long transmitTime = readTimeStamp(buffer, 40);
                final long roundTrip = (responseTicks - requestTicks) - (transmitTime - receiveTime);
                long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
                final long ntpTime = responseTime + clockOffset;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(roundTrip, ntpTime);
                        }
                    }
                });
                return;
            } catch (Exception e) {
                error = e;
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }
        final Exception failure = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedRequest(failure);
                }
            }
        });
    }

    public final void post(Runnable task) {
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public static long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24) | ((long) (buffer[offset + 1] & 0xff) << 16)
                | ((long) (buffer[offset + 2] & 0xff) << 8) | (long) (buffer[offset + 3] & 0xff);
    }

    public static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    public static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
