/*
 * Stand-in for the PSP battle rooms' login server (LoginProto.LoginService: login, logout) and ping
 * server (PingProto.PingService), which can't be had here. It listens on 127.0.0.1 only and speaks
 * com.zenverex.ping.transport.SocketRpcChannel's framing. Login checks the ticket and the room, and
 * hands out the room, this machine's address, this server's port and a new session; logout ends a
 * session; ping echoes the message.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=standin.LoginServer [-Dstandin.login.port=9910]
 */
package standin;

import com.google.protobuf.Descriptors.MethodDescriptor;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.google.protobuf.Service;
import com.zenverex.ping.LoginProto.LoginRequest;
import com.zenverex.ping.LoginProto.LoginResponse;
import com.zenverex.ping.LoginProto.LoginResponse.LoginResultCode;
import com.zenverex.ping.LoginProto.LoginService;
import com.zenverex.ping.LoginProto.LogoutRequest;
import com.zenverex.ping.LoginProto.LogoutResponse;
import com.zenverex.ping.LoginProto.LogoutResponse.LogoutResultCode;
import com.zenverex.ping.PingProto.PingMessage;
import com.zenverex.ping.PingProto.PingService;
import com.zenverex.ping.transport.SocketRpcController;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServer {

    /** Players a room takes; one more is refused with LOGIN_ROOM_FULL. */
    public static final int ROOM_SIZE = 2;

    private final ServerSocket server;
    /** Session -> room id. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();
    private final Thread accept;

    private LoginServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        services.put(LoginService.getDescriptor().getFullName(), new Login());
        services.put(PingService.getDescriptor().getFullName(), new PingService() {
            public void ping(RpcController controller, PingMessage request, RpcCallback<PingMessage> done) {
                done.run(request);
            }
        });
        accept = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = server.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException closed) {
                }
            }
        }, "standin-login");
        accept.setDaemon(true);
        accept.start();
    }

    public static LoginServer start(int port) throws IOException {
        return new LoginServer(port);
    }

    public static int defaultPort() {
        return Integer.getInteger("standin.login.port", 9910);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Returns once the port is closed (the accepting thread holds it open until it ends). */
    public void stop() throws IOException, InterruptedException {
        server.close();
        accept.join();
    }

    /** Answers the calls of one connection until the client closes it. */
    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            while (true) {
                String serviceName = in.readUTF();
                String methodName = in.readUTF();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Service service = services.get(serviceName);
                Message reply = null;
                String error = "no method " + serviceName + "." + methodName;
                MethodDescriptor method = service == null ? null
                        : service.getDescriptorForType().findMethodByName(methodName);
                if (method != null) {
                    final Message[] answer = new Message[1];
                    SocketRpcController controller = new SocketRpcController();
                    try {
                        Message request = service.getRequestPrototype(method).getParserForType().parseFrom(body);
                        service.callMethod(method, controller, request, new RpcCallback<Message>() {
                            public void run(Message response) {
                                answer[0] = response;
                            }
                        });
                        reply = answer[0];
                        error = controller.errorText();
                    } catch (IOException e) {
                        error = e.toString();
                    }
                }
                out.writeBoolean(reply != null);
                if (reply != null) {
                    byte[] bytes = reply.toByteArray();
                    out.writeInt(bytes.length);
                    out.write(bytes);
                } else {
                    out.writeUTF(String.valueOf(error));
                }
                out.flush();
            }
        } catch (EOFException closed) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    private class Login extends LoginService {
        public void login(RpcController controller, LoginRequest request, RpcCallback<LoginResponse> done) {
            // LoginResponseBuilder has no setters for ip and session: the answer is built as a
            // DynamicMessage of LoginResponse's type and parsed back.
            DynamicMessage.Builder response = DynamicMessage.newBuilder(LoginResponse.getDescriptor());
            int room = request.getRoomid();
            LoginResultCode code = LoginResultCode.LOGIN_SUCCESS;
            if (request.getUsername().isEmpty() || request.getTicket().isEmpty()) {
                code = LoginResultCode.LOGIN_CHECK_FAIL;
            } else if (room <= 0) {
                code = LoginResultCode.LOGIN_GET_ROOM_FAIL;
            } else if (Collections.frequency(sessions.values(), room) >= ROOM_SIZE) {
                code = LoginResultCode.LOGIN_ROOM_FULL;
            } else {
                String session = UUID.randomUUID().toString();
                sessions.put(session, room);
                set(response, "roomid", room);
                set(response, "ip", "127.0.0.1");
                set(response, "port", port());
                set(response, "session", session);
            }
            set(response, "code", code.getValueDescriptor());
            try {
                done.run(LoginResponse.PARSER.parseFrom(response.build().toByteString()));
            } catch (InvalidProtocolBufferException e) {
                controller.setFailed(e.toString());
                done.run(null);
            }
        }

        private void set(DynamicMessage.Builder message, String field, Object value) {
            message.setField(message.getDescriptorForType().findFieldByName(field), value);
        }

        public void logout(RpcController controller, LogoutRequest request, RpcCallback<LogoutResponse> done) {
            boolean known = sessions.remove(request.getSessionBytes().toStringUtf8()) != null;
            done.run(LogoutResponse.newBuilder()
                    .setCode(known ? LogoutResultCode.LOGOUT_SUCCESS : LogoutResultCode.LOGOUT_ERR).build());
        }
    }

    public static void main(String[] args) throws Exception {
        LoginServer server = start(defaultPort());
        System.out.println("login and ping stand-in on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
