/*
 * Stand-in for the arcade network fight's login, gate and proxy servers (com.CG.WlanGame), which
 * can't be had here. One port on 127.0.0.1 plays all three: a connection is what its first message
 * makes it. It speaks the protocol as MyTCP, Authorize, HeartBeat, GameHall, Room, LoginExchange and
 * Package use it: 8-byte little-endian headers, every byte passed through ConstNetMsg.DataEncrypt.
 * Login hands out a session and sends the player on to this port as the gate; the gate echoes
 * heartbeats, keeps the hall's rooms (two seats; search, create, enter by number, ready, leave) and
 * starts a room whose seats are all ready; the proxy then loads the scene, starts the game and
 * relays the raw game stream to the other seat. An empty seat is filled by the stand-in's own
 * player when someone readies, and one room with it waiting is open from the start, so one player
 * can play; it sends back what it is sent as its own data.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=standin.FightServers [-Dstandin.wlan.port=9920]
 * The app finds it through the netgame getgameinfo answer of the HTTP stand-in (SIP, SPort).
 */
package standin;

import com.CG.WlanGame.Const.ConstNetMsg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FightServers {

    static final int SEATS = 2;
    private static final Charset GBK = Charset.forName("GBK");

    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final Map<Long, Player> sessions = new ConcurrentHashMap<Long, Player>();
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<Integer, Room>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;
    private int nextRoom = 1000;
    private final int openRoom;

    class Player {
        String name;
        int accountId, gameId, delay, playNo;
        long session;
        short playerId;
        Conn gate, proxy;
        Room room;
        short seat;
        boolean ready, loaded;
        boolean isBot() { return gate == null && proxy == null && session == 0; }
    }

    class Room {
        final int id;
        int gameId;
        final Player[] seats = new Player[SEATS];
        Room(int id) { this.id = id; }
        List<Player> people() {
            List<Player> list = new ArrayList<Player>();
            for (Player p : seats) if (p != null && !p.isBot()) list.add(p);
            return list;
        }
        int freeSeat() {
            for (int i = 0; i < SEATS; i++) if (seats[i] == null) return i;
            return -1;
        }
    }

    private FightServers(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Room room = newRoom();
        join(bot(true), room, 0);
        openRoom = room.id;
        Thread accept = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Conn c = new Conn(server.accept());
                        conns.add(c);
                        new Thread(c, "fight-conn").start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "fight-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static FightServers start(int port) throws IOException {
        return new FightServers(port);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The room where the stand-in's own player waits from the start. */
    public int openRoom() {
        return openRoom;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Conn c : conns) c.close();
    }

    private synchronized Room newRoom() {
        Room room = new Room(nextRoom++);
        rooms.put(room.id, room);
        return room;
    }

    private synchronized short nextId() {
        return (short) nextId++;
    }

    private Player bot(boolean ready) {
        Player p = new Player();
        p.name = "standin";
        p.accountId = 1;
        p.playerId = 1;
        p.ready = ready;
        return p;
    }

    /** A message of type with room for body bytes after the header; the header is filled. */
    static ByteBuffer msg(int type, short id, int body) {
        ByteBuffer b = ByteBuffer.allocate(8 + body).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(8 + body).putShort((short) type).putShort(id);
        return b;
    }

    static void putString(ByteBuffer b, String s, int size) {
        byte[] bytes = s.getBytes(GBK);
        byte[] field = new byte[size];
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size - 1));
        b.put(field);
    }

    static String getString(ByteBuffer b, int size) {
        byte[] field = new byte[size];
        b.get(field);
        int n = 0;
        while (n < size && field[n] != 0) n++;
        return new String(field, 0, n, GBK);
    }

    // ---- hall and room -------------------------------------------------------------------

    private synchronized void join(Player p, Room room, int seat) {
        if (room.gameId == 0) room.gameId = p.gameId;
        room.seats[seat] = p;
        p.room = room;
        p.seat = (short) seat;
        if (p.gate != null) {
            p.ready = false;
            ByteBuffer m = msg(0x77, p.gate.connectId, 11);
            m.putInt(room.gameId).putInt(room.id).putShort(p.seat).put((byte) 0);
            p.gate.send(m);
            for (Player other : room.seats) {
                if (other != null && other != p) p.gate.send(roomChange(room, other, true));
            }
        }
        for (Player other : room.people()) {
            if (other != p) other.gate.send(roomChange(room, p, true));
        }
    }

    private ByteBuffer roomChange(Room room, Player p, boolean enter) {
        ByteBuffer m = msg(120, (short) 0, 41);
        m.putInt(room.gameId).putInt(room.id).put((byte) (enter ? 1 : 0)).putShort(p.seat).putShort(p.playerId)
                .put((byte) (p.ready ? 1 : 0)).putInt(p.delay);
        putString(m, p.name, 17);
        m.putInt(p.accountId).putShort((short) 1);
        return m;
    }

    private synchronized void leave(Player p) {
        Room room = p.room;
        if (room == null) return;
        room.seats[p.seat] = null;
        p.room = null;
        for (Player other : room.people()) other.gate.send(roomChange(room, p, false));
        if (room.people().isEmpty()) rooms.remove(room.id);
    }

    private synchronized void ready(Player p, boolean ready) {
        Room room = p.room;
        if (room == null) return;
        p.ready = ready;
        for (Player other : room.people()) {
            ByteBuffer m = msg(123, other.gate.connectId, 11);
            m.putInt(room.gameId).putInt(room.id).putShort(p.playerId).put((byte) (ready ? 1 : 0));
            other.gate.send(m);
        }
        int free = room.freeSeat();
        if (ready && free >= 0) join(bot(true), room, free);
        for (Player s : room.seats) if (s == null || !s.ready) return;
        int playNo = random.nextInt(1000000);
        for (Player s : room.people()) {
            s.loaded = false;
            s.playNo = playNo;
            ByteBuffer m = msg(124, s.gate.connectId, 8);
            m.putInt(room.gameId).putInt(room.id);
            s.gate.send(m);
            m = msg(0x81, s.gate.connectId, 42);
            m.putInt(room.gameId).putInt(room.id).putLong(s.session);
            putString(m, "127.0.0.1", 24);
            m.putShort((short) port());
            s.gate.send(m);
        }
    }

    /** Once every player of the room has loaded its scene, the game runs on their proxy links. */
    private synchronized void loaded(Player p) {
        p.loaded = true;
        Room room = p.room;
        if (room == null) return;
        for (Player s : room.people()) if (!s.loaded || s.proxy == null) return;
        for (Player s : room.people()) {
            ByteBuffer m = msg(137, (short) 0, 21);
            m.putInt(room.gameId).putInt(room.id).putInt(s.playNo);
            putString(m, String.format("%016x", s.session).substring(0, 8), 9);
            s.proxy.raw = true;
            s.proxy.send(m);
        }
    }

    /** Raw game data of p goes to the other seat; the stand-in's own player sends it back. */
    private void relay(Player p, byte[] data, int len) {
        Room room = p.room;
        if (room == null) return;
        for (Player other : room.seats) {
            if (other == null || other == p) continue;
            Conn to = other.isBot() ? p.proxy : other.proxy;
            if (to != null) to.send(data, len);
        }
    }

    // ---- one connection ------------------------------------------------------------------

    class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        Player player;
        short connectId;
        volatile boolean raw;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(ByteBuffer m) {
            send(m.array(), m.capacity());
        }

        synchronized void send(byte[] data, int len) {
            byte[] copy = new byte[len];
            System.arraycopy(data, 0, copy, 0, len);
            ConstNetMsg.DataEncrypt(copy, 0, len);
            try {
                out.write(copy);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] chunk = new byte[4096];
                while (true) {
                    if (raw) {
                        int n = in.read(chunk);
                        if (n < 0) break;
                        ConstNetMsg.DataEncrypt(chunk, 0, n);
                        relay(player, chunk, n);
                        continue;
                    }
                    byte[] head = read(in, 4);
                    if (raw) {
                        relay(player, head, 4);
                        continue;
                    }
                    int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (len < 8 || len >= 1024) break;
                    ByteBuffer m = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);
                    m.put(head).put(read(in, len - 4)).position(4);
                    handle(m.getShort(), m);
                }
            } catch (IOException e) {
                // the link ended
            } finally {
                close();
                conns.remove(this);
                if (player != null && player.gate == this) {
                    leave(player);
                    sessions.remove(player.session);
                }
            }
        }

        byte[] read(InputStream in, int n) throws IOException {
            byte[] b = new byte[n];
            new DataInputStream(in).readFully(b);
            ConstNetMsg.DataEncrypt(b, 0, n);
            return b;
        }

        /** m stands after the type, at the header's ID. */
        void handle(int type, ByteBuffer m) {
            m.getShort();
            switch (type) {
            case 101: login(m); break;
            case 105: enterWorld(m); break;
            case 107: enterGame(m); break;
            case 0x6d: send(m.array(), m.limit()); break;
            case 0x6e: delay(m.getInt()); break;
            case 0x6f: search(); break;
            case 0x71: create(); break;
            case 0x73: roomOf(getString(m, 17)); break;
            case 0x75: enterRoom(m.getInt()); break;
            case 121: leave(player); break;
            case 122: ready(player, m.get() != 0); break;
            case 136: loaded(player); break;
            case 0x82: proxyEnter(m); break;
            default: break; // 0x70 cancel search and 126 game result need no answer
            }
        }

        void login(ByteBuffer m) {
            String name = getString(m, 17);
            String ticket = getString(m, 256);
            ByteBuffer a = msg(102, (short) 0, 41);
            if (name.isEmpty() || ticket.isEmpty()) {
                send(a.putShort((short) 1));
                return;
            }
            Player p = new Player();
            p.name = name;
            p.accountId = name.matches("\\d{1,9}") ? Integer.parseInt(name) : name.hashCode() & 0x7fffffff;
            p.session = random.nextLong() | 1;
            p.playerId = nextId();
            sessions.put(p.session, p);
            a.putShort((short) 0).putInt(p.accountId).put((byte) 0).putLong(p.session);
            putString(a, "127.0.0.1", 24);
            send(a.putShort((short) port()));
        }

        void enterWorld(ByteBuffer m) {
            int account = m.getInt();
            Player p = sessions.get(m.getLong());
            ByteBuffer a = msg(106, (short) -1, 19);
            if (p != null && p.accountId == account) {
                player = p;
                p.gate = this;
                connectId = nextId();
                a.putShort(6, connectId);
                putString(a, p.name, 17);
                a.putShort(p.playerId);
            }
            send(a);
        }

        void enterGame(ByteBuffer m) {
            if (player == null) return;
            player.gameId = m.getInt();
            ByteBuffer a = msg(108, connectId, 62);
            a.putShort((short) 0).putInt(player.gameId).putShort((short) sessions.size()).putShort((short) SEATS);
            putString(a, "Arcade fight " + player.gameId, 50);
            send(a.put((byte) 0).put((byte) 0));
        }

        void delay(int delay) {
            player.delay = delay;
            Room room = player.room;
            List<Player> list = new ArrayList<Player>();
            if (room == null) list.add(player);
            else for (Player p : room.seats) if (p != null) list.add(p);
            ByteBuffer a = msg(0xab, connectId, 10 + 10 * list.size());
            a.putInt(player.gameId).putInt(room == null ? 0 : room.id).putShort((short) list.size());
            for (Player p : list) a.putShort(p.playerId).putInt(p.accountId).putInt(p.delay);
            send(a);
        }

        void search() {
            synchronized (FightServers.this) {
                if (player == null || player.room != null) return;
                for (Room room : rooms.values()) {
                    int free = room.freeSeat();
                    if (free >= 0 && free < SEATS && room.seats[1 - free] != null
                            && (room.gameId == 0 || room.gameId == player.gameId)) {
                        join(player, room, free);
                        return;
                    }
                }
                Room room = newRoom();
                join(bot(true), room, 0);
                join(player, room, 1);
            }
        }

        void create() {
            ByteBuffer a = msg(0x72, connectId, 2);
            if (player == null || player.room != null) {
                send(a.putShort((short) 1));
                return;
            }
            send(a.putShort((short) 0));
            join(player, newRoom(), 0);
        }

        void roomOf(String name) {
            ByteBuffer a = msg(0x74, connectId, 8);
            for (Player p : sessions.values()) {
                if (p.name.equals(name) && p.room != null) {
                    send(a.putInt(p.room.gameId).putInt(p.room.id));
                    return;
                }
            }
            send(a.putInt(0).putInt(0));
        }

        void enterRoom(int id) {
            synchronized (FightServers.this) {
                Room room = rooms.get(id);
                ByteBuffer a = msg(0x76, connectId, 2);
                if (player == null || room == null) {
                    send(a.putShort((short) 1));
                } else if (room.freeSeat() < 0 || player.room != null) {
                    send(a.putShort((short) 2));
                } else {
                    send(a.putShort((short) 0));
                    join(player, room, room.freeSeat());
                }
            }
        }

        void proxyEnter(ByteBuffer m) {
            m.getInt();
            int roomId = m.getInt();
            Player p = sessions.get(m.getLong());
            ByteBuffer a = msg(0x83, (short) 0, 4);
            if (p == null || p.room == null || p.room.id != roomId) {
                send(a.putShort((short) 1).putShort((short) 0));
                return;
            }
            player = p;
            p.proxy = this;
            send(a.putShort((short) 0).putShort(p.playerId));
            send(msg(135, (short) 0, 0));
        }
    }

    public static void main(String[] args) throws Exception {
        FightServers servers = start(Integer.getInteger("standin.wlan.port", 9920));
        System.out.println("fight servers' stand-in: login, gate and proxy at 127.0.0.1:" + servers.port()
                + ", room " + servers.openRoom() + " open");
    }
}
