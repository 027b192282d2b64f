/*
 * Keeps one WebSocket link to the classroom server and turns what the server sends into EventBus
 * posts. getInstance builds a shared manager whose socket address comes from the session URL. init
 * opens the socket; on open it checks in and records the login, and on failure it waits and calls
 * init again. Incoming text goes through getMessage, and pushed operations go on to initPushMsg.
 * sendMessage writes on one background thread, and close checks out, ends the connection, stops
 * that thread and clears the shared instance.
 */
package com.valtazo.online.network.websocket;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.bean.event.ResultEvent;
import com.valtazo.online.Constant;
import com.valtazo.online.OnlineUtil;
import com.valtazo.online.entity.Answer;
import com.valtazo.online.entity.ClassMessage;
import com.valtazo.online.entity.History;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.Quiz;
import com.valtazo.online.entity.QuizRecord;
import com.valtazo.online.entity.event.GetStatus;
import com.valtazo.online.entity.event.InteractEvent;
import com.valtazo.online.network.impl.ClassroomDaoImpl;
import com.valtazo.online.network.impl.InteractionDaoImpl;
import com.valtazo.utils.ListUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;

/**
 * The socket field is set only in onOpen and cleared on failure or close, so it is non-null only
 * while a connection is open.
 */
public class WebSocketManger {

    private static WebSocketManger instance;
    /**
     * Static and shared by every manager; sendMessage adds it to each outgoing JSON object under
     * "token".
     */
    public static String token = "";
    private String hostName = "192.168.1.103";
    private int port = 8000;
    private OkHttpClient okHttpClient;
    /**
     * Connect timeout in seconds; DEFAULT_TIMEOUT_READ below is read in minutes, so the read
     * timeout is 50 minutes.
     */
    private static int DEFAULT_TIMEOUT = 10;
    private static int DEFAULT_TIMEOUT_READ = 50;
    private WebSocket socket;
    /**
     * One thread, so messages leave in the order sendMessage queued them, and never on the
     * caller's thread.
     */
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();
    private WebSocketCall webSocketCall;
    Gson gson = new Gson();
    JsonParser jsonParser = new JsonParser();
    private Request request;
    private InteractionDaoImpl dao = new InteractionDaoImpl();

    public WebSocketManger() {
        int start = "http://".length();
        boolean secure = MySession.getInstance().getUrl().startsWith("https://");
        if (secure) {
            start = "https://".length();
        }
        String url = MySession.getInstance().getUrl().substring(start);
        int end = url.indexOf(url.contains(":") ? ":" : "/");
        hostName = url.substring(0, end);
        url = (secure ? "wss://" : "ws://") + hostName + ":" + port + "/ws";

        okHttpClient = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).readTimeout(DEFAULT_TIMEOUT_READ, TimeUnit.MINUTES).build();
        request = new Request.Builder().url(url).build();

    }

    /**
     * Built on the first call and reused until close sets instance back to null; the next call
     * then builds a new manager that reads the session URL again.
     */
    public static WebSocketManger getInstance() {
        if (instance == null) {
            instance = new WebSocketManger();
        }
        return instance;
    }


    /**
     * The call is enqueued, so this returns at once and the listener runs later on OkHttp's
     * threads; id is kept by the listener and is used for check-in and for any later reconnect.
     */
    public void init(final String id) {
        webSocketCall = WebSocketCall.create(okHttpClient, request);

        webSocketCall.enqueue(new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                System.out.println("client onOpen");
                System.out.println("client request header:" + response.request().headers());
                System.out.println("client response header:" + response.headers());
                System.out.println("client response:" + response);
                // Checks in with the user type and id, and marks the user logged in to this id.
                dao.checkin(MySession.getInstance().getUserType(), id);
                new ClassroomDaoImpl().addStuLogin(MySession.getInstance().getUserID(), id, true);

            }

            @Override
            public void onFailure(IOException e, Response response) {
                System.out.println("client onFailure");
                System.out.println("response:" + response);
                e.printStackTrace();
                // Cleared first, so sendMessage drops messages until a new onOpen.
                socket = null;
                try {
                    // Waits five seconds on the callback thread before trying again.
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // close sets instance to null, so a failure after close does not reconnect;
                // otherwise the same request is enqueued again and InteractEvent(1) is posted.
                if (instance != null) {
                    init(id);
                    EventBus.getDefault().post(new InteractEvent(1));
                }

            }


            @Override
            public void onMessage(ResponseBody message) throws IOException {
                // The body is read once here as a string.
                String string = message.string();
                System.out.println("client onMessage");
                System.out.println("message:" + string);
                getMessage(string);

            }

            @Override
            public void onPong(Buffer payload) {
                System.out.println("client onPong");
                System.out.println("payload:" + payload);
            }

            @Override
            public void onClose(int code, String reason) {
                System.out.println("client onClose");
                System.out.println("code:" + code + " reason:" + reason);
            }

        });

    }


    /**
     * Adds the token to m itself, so the caller's object is changed. The socket is copied into a
     * local first, so a task already queued keeps the socket it saw even if the field is cleared
     * later. With no open socket the message is dropped without any error.
     */
    public void sendMessage(JsonObject m) {

        m.addProperty("token", token);
        final String content = m.toString();

        final WebSocket ws = socket;
        if (ws != null) {
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ws.sendMessage(RequestBody.create(WebSocket.TEXT, content));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

   /*
    *   提交答案
    * */
    public void tijiao(String quizID, List<Question> list, int position, String choice, boolean ishand) {
        // A null choice is sent as an empty string.
        Answer answer = new Answer();
        answer.setChoice(choice == null ? "" : choice);
        answer.setQuizID(quizID);
        // A negative position marks the start of a quiz, with no current question. Otherwise the
        // current question is list[position] and the next is list[position + 1] when there is one.
        // Example: three questions at position 2 give the third id as current and no next id.
        if (position < 0) {
            answer.setStatus("initQuiz");
        } else {
            answer.setCurrentID(list.get(position).getId());
            answer.setStatus("doing");
            if (position < list.size() - 1) {
                answer.setNextID(list.get(position + 1).getId());
            }
        }
        // A handed-in answer takes status "handed", replacing "initQuiz" or "doing".
        if (ishand) {
            answer.setStatus("handed");
        }
        answer.setType("questionRecord");
        // Goes out as JSON through the dao, not through sendMessage.
        dao.pushback(new Gson().toJson(answer));

    }

    /**
     * Checks out and marks the user logged out before the connection is ended.
     */
    public void close(String id) {
        dao.checkout();
        new ClassroomDaoImpl().addStuLogin(MySession.getInstance().getUserID(), id, false);
        // No socket but a call means the connection never opened, so the pending call is cancelled
        // instead.
        if (socket == null && webSocketCall != null) {
            webSocketCall.cancel();
        }
        if (socket != null) {
            try {
                // 1000 is the WebSocket normal-closure code.
                socket.close(1000, "关闭");
                socket = null;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The writer thread is not restarted, so this manager cannot send again. Clearing instance
        // stops the reconnect in onFailure and makes getInstance build a new manager.
        writeExecutor.shutdown();

        instance = null;
    }

    /*
    *  接收服务器返回信息解析
    * */
    private void getMessage(String message) {
        // The message must be a JSON object or parsing throws. A reply with a "result" that is not
        // "success", and with no "content", is ignored.
        JsonObject obj = jsonParser.parse(message).getAsJsonObject();
        if (obj.has("result") && obj.has("msgid") && "success".equals(obj.get("result").getAsString())) {
            String type = obj.get("msgid").getAsString();

            // msgid is compared with the enum names without regard to case; a check-in reply leads
            // at once to a request for the history.
            if (type.equalsIgnoreCase(OnlineUtil.TYPE.CHECKIN.name())) {  //登录后收到，之后发送获取历史
                dao.getData();
            } else if (type.equalsIgnoreCase(OnlineUtil.TYPE.GETDATA.name())) {
                JsonObject jo = obj.get("data").getAsJsonObject();
                History history = new History();
                // Without a "json" field an empty History is still posted.
                if (jo.has("json")) {
                   history= ClassroomDaoImpl.getHistory(jo, -1);
                }
                EventBus.getDefault().post(history);
            }
        } else if (obj.has("content")) {

            // "time" is read from the raw object before it is mapped to ClassMessage; it may stay
            // null.
            String time = null;
            if (obj.has("time")) {
                time = obj.get("time").getAsString();
            }
            ClassMessage classMessage = gson.fromJson(obj, ClassMessage.class);
            String content = classMessage.getContent();

            // Type 4 carries a pushed operation, type 5 posts ResultEvent(true), and every other
            // type is ignored.
            switch (classMessage.getType()) {
                case 4:  //推送消息
                    initPushMsg(time, content);
                    break;
                case 5: //班级已结束
                    EventBus.getDefault().post(new ResultEvent(true));
                    break;
                default:
                    break;
            }
        }

    }

    /*
    * 处理接收的推送消息
    * */
    private void initPushMsg(String time, String content) {
        // content is itself a JSON string and is parsed again here; only objects that have
        // "operation" are handled.
        JsonObject data = jsonParser.parse(content).getAsJsonObject();
        if (data.has("operation")) {
            String operation = data.get("operation").getAsString();
            if (operation.equals("pushQuiz")) {   //1.推送测验
                // The data is wrapped under "data" and then handed to OnlineUtil.getQuestions.
                JsonObject datajo = new JsonObject();
                datajo.add("data", data);
                List<Question> list = OnlineUtil.getQuestions(datajo);
                // quiz stays null when "quiz" is absent, and the Interaction is posted anyway.
                Quiz quiz = null;
                if (data.has("quiz")) {
                    quiz = OnlineUtil.getQuiz(data.get("quiz").getAsJsonObject());
                    // The start and end times are both set to the push message's time.
                    quiz.setEndTime_server(time);             //总的服务器结束时间
                    quiz.setStartTime_server(time);
                }
                EventBus.getDefault().post(new Interaction(quiz, list));

            } else if (operation.equals("quizEndInfo")) {   //4.推送某一测验信息
                // Without "rank" nothing is posted for this operation.
                if (data.has("rank")) {
                    JsonObject rankjo = data.get("rank").getAsJsonObject();
                    Interaction interaction = new Interaction();
                    Quiz quiz = new Quiz();
                    if (data.has("quiz")) {
                        quiz = new Gson().fromJson(data.get("quiz"),Quiz.class);
                        // The quiz's id is copied from its quizID.
                        quiz.setId(quiz.getQuizID());
                    }

                    interaction.setQuiz(quiz);

                    // A "rank" that is JSON null leaves ranks unset, while an empty list sets an
                    // empty list. The user's own record is the first entry whose userID matches
                    // the session user.
                    if (rankjo.has("rank") && !rankjo.get("rank").isJsonNull()) {
                        List<QuizRecord> lists = new Gson().fromJson(rankjo.get("rank"), new TypeToken<List<QuizRecord>>() {
                        }.getType());
                        if (ListUtil.isNotEmpty(lists)) {
                            interaction.setRanks(lists);

                            for (QuizRecord record : lists) {
                                if (record.getUserID().equals(MySession.getInstance().getUserID())) {
                                    interaction.setQuizRecord(record);
                                    break;
                                }
                            }
                        } else {
                            interaction.setRanks(new ArrayList<QuizRecord>());
                        }

                    }

                    if (data.has(Constant.PARAM_QUESTION)) {
                        List<Question> qlist = OnlineUtil.getList(Question.class, data, Constant.PARAM_QUESTION);
                        interaction.setQuestions(qlist);

                        if (data.has("wrongInfo")) {
                            JsonArray sjo = data.get("wrongInfo").getAsJsonArray();
                            List<WrongQuestionInfo> infos = new ArrayList<>();
                            for (int i = 0; i < sjo.size(); i++) {
                                // The same index i is used for wrongInfo and for the question
                                // list, so entry i of wrongInfo is paired with question i and the
                                // array must not be longer than the list.
                                WrongQuestionInfo info = OnlineUtil.initWrongQuestionInfo(interaction.getQuestions().get(i), sjo.get(i).getAsJsonObject());
                                infos.add(info);
                            }
                            interaction.setWrongInfos(infos);
                        }

                    }

                    // Runs after the rank search, so a match in "sta" replaces the record found in
                    // the rank list.
                    if (data.has("sta")) {
                        List<QuizRecord> rlist = new Gson().fromJson(data.get("sta"), new TypeToken<List<QuizRecord>>() {
                        }.getType());
                        for (QuizRecord record : rlist) {
                            if (record.getUserID().equals(MySession.getInstance().getUserID())) {
                                interaction.setQuizRecord(record);
                                break;
                            }
                        }
                    }
                    interaction.setStatus(1);
                    EventBus.getDefault().post(interaction);
                }
            } else if (operation.equals("intStatusChanged")) {     //学习状态改变
                if(data.has("status")){
                    String status=data.get("status").getAsString();
                    // Posts true only when the status equals Constant.CLASSIN.
                    EventBus.getDefault().post(new GetStatus(status.equals(Constant.CLASSIN)));
                }
            }
        }
    }

}
