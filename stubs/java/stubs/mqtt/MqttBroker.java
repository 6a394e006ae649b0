/*
 * Stand-in for the MQTT broker the app's Mqtt module (mqtt/MqttHelper, a Paho client) connects to:
 * the app's own broker can't be had. A small MQTT 3.1.1 broker on the loopback address: it accepts
 * any client, keeps each client's subscriptions (topic filters with + and #), passes every
 * published message on to the clients whose filters match (at QoS 0), keeps the last retained
 * message of a topic for later subscribers, and answers pings. Used by the tests and the start
 * command; from the shell: java -cp target/classes stubs.mqtt.MqttBroker [port].
 */
package stubs.mqtt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MqttBroker {

    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> retained = new ConcurrentHashMap<>();
    private ServerSocket server;

    /** Starts on the loopback address at the port (0: a free one) and gives its tcp:// URI. */
    public String start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client client = new Client(server.accept());
                    clients.add(client);
                    Thread reader = new Thread(client::run, "mqtt-broker-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "mqtt-broker");
        accept.setDaemon(true);
        accept.start();
        return "tcp://localhost:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Client client : clients) client.close();
    }

    /** Whether a topic matches a filter: + stands for one level, a final # for any remaining. */
    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/", -1);
        String[] t = topic.split("/", -1);
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) return true;
            if (i >= t.length || (!f[i].equals("+") && !f[i].equals(t[i]))) return false;
        }
        return f.length == t.length;
    }

    private class Client {
        private final Socket socket;
        private final OutputStream out;
        private final Set<String> filters = ConcurrentHashMap.newKeySet();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /**
         * Keep-alive is not enforced: a client that stops sending is kept until its socket fails,
         * whereas an MQTT 3.1.1 broker drops a client that stays silent for one and a half
         * keep-alive periods.
         */
        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int header = in.readUnsignedByte();
                    int length = 0;
                    for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
                        b = in.readUnsignedByte();
                        length |= (b & 0x7f) << shift;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    if (!handle(header >> 4, header & 0x0f, new DataInputStream(new java.io.ByteArrayInputStream(body)), body)) break;
                }
            } catch (IOException closed) {
                // the client went away
            }
            close();
        }

        private boolean handle(int type, int flags, DataInputStream in, byte[] body) throws IOException {
            switch (type) {
                // Any CONNECT gets an accepting CONNACK without its fields being read, so client
                // id, credentials, clean session, will and protocol level go unchecked, unlike a
                // 3.1.1 broker, which refuses a protocol level it does not support.
                case 1: // CONNECT: accepted
                    send(0x20, new byte[]{0, 0});
                    return true;
                case 3: { // PUBLISH
                    String topic = in.readUTF();
                    int qos = (flags >> 1) & 3;
                    int id = qos > 0 ? in.readUnsignedShort() : 0;
                    byte[] payload = in.readAllBytes();
                    if (qos == 1) send(0x40, id(id));
                    if (qos == 2) send(0x50, id(id));
                    if ((flags & 1) != 0) {
                        if (payload.length == 0) retained.remove(topic); else retained.put(topic, payload);
                    }
                    for (Client client : clients) {
                        try {
                            if (client.subscribed(topic)) client.publish(topic, payload, false);
                        } catch (IOException gone) {
                            client.close();
                        }
                    }
                    return true;
                }
                case 6: // PUBREL
                    send(0x70, id(in.readUnsignedShort()));
                    return true;
                case 8: { // SUBSCRIBE
                    int id = in.readUnsignedShort();
                    ByteArrayOutputStream granted = new ByteArrayOutputStream();
                    granted.write(id(id));
                    List<String> added = new CopyOnWriteArrayList<>();
                    while (in.available() > 0) {
                        String filter = in.readUTF();
                        in.readUnsignedByte();
                        filters.add(filter);
                        added.add(filter);
                        granted.write(0);
                    }
                    // Every filter is granted QoS 0 whatever QoS was asked, so subscribers always
                    // get matching messages at most once.
                    send(0x90, granted.toByteArray());
                    for (Map.Entry<String, byte[]> message : retained.entrySet()) {
                        for (String filter : added) {
                            if (matches(filter, message.getKey())) {
                                publish(message.getKey(), message.getValue(), true);
                                break;
                            }
                        }
                    }
                    return true;
                }
                case 10: { // UNSUBSCRIBE
                    int id = in.readUnsignedShort();
                    while (in.available() > 0) filters.remove(in.readUTF());
                    send(0xb0, id(id));
                    return true;
                }
                case 12: // PINGREQ
                    send(0xd0, new byte[0]);
                    return true;
                case 14: // DISCONNECT
                    return false;
                default: // PUBACK, PUBREC, PUBCOMP of messages sent at QoS 0 do not come
                    return true;
            }
        }

        boolean subscribed(String topic) {
            for (String filter : filters) {
                if (matches(filter, topic)) return true;
            }
            return false;
        }

        void publish(String topic, byte[] payload, boolean retain) throws IOException {
            byte[] name = topic.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(name.length >> 8);
            body.write(name.length & 0xff);
            body.write(name);
            body.write(payload);
            send(0x30 | (retain ? 1 : 0), body.toByteArray());
        }

        private byte[] id(int id) {
            return new byte[]{(byte) (id >> 8), (byte) id};
        }

        private synchronized void send(int header, byte[] body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            packet.write(header);
            int length = body.length;
            do {
                int b = length & 0x7f;
                length >>= 7;
                packet.write(length > 0 ? b | 0x80 : b);
            } while (length > 0);
            packet.write(body);
            out.write(packet.toByteArray());
            out.flush();
        }

        /**
         * No will message is published when a client goes away, and its subscriptions end with the
         * connection even when it asked for a persistent session.
         */
        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(new MqttBroker().start(args.length > 0 ? Integer.parseInt(args[0]) : 1883));
        Thread.currentThread().join();
    }
}
