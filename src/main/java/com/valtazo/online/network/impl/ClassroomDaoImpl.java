/*
 * Builds JSON request envelopes for classroom groups, quizzes, attendance and interaction history,
 * sends them through RetrofitManger, and turns each reply into entity objects for the caller. Each
 * request carries action, operation and dest strings plus a parameter object. Each reply handler
 * reads the result field and, only when it equals "success", parses data and calls the caller's
 * success, otherwise its fail. History replies are posted on the EventBus instead of going to a
 * callback. The static getHistory overloads rebuild a History from the stored json string, keyed
 * per quiz and per current session user.
 */
package com.valtazo.online.network.impl;

import com.valtazo.bean.entity.MySession;
import com.valtazo.bean.entity.Question;
import com.valtazo.bean.entity.Student;
import com.valtazo.bean.entity.Teacher;
import com.valtazo.bean.entity.WrongQuestionInfo;
import com.valtazo.network.callback.Callback;
import com.valtazo.network.retrofit.RetrofitManger;
import com.valtazo.online.Constant;
import com.valtazo.online.OnlineUtil;
import com.valtazo.online.entity.Group;
import com.valtazo.online.entity.History;
import com.valtazo.online.entity.Interaction;
import com.valtazo.online.entity.InteractionRecord;
import com.valtazo.online.entity.Quiz;
import com.valtazo.online.entity.QuizRecord;
import com.valtazo.online.network.websocket.WebSocketManger;
import com.valtazo.utils.ListUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields; each method builds a fresh envelope and handles its own reply, so calls share
 * no state and may come in any order.
 */
public class ClassroomDaoImpl {

    /**
     * Student attendance Operation
     */
    public void addStuLogin(String userID, String groupId, boolean type) {
        // The boolean picks the type string, true giving "login" and false "logout", and the group
        // id travels under the interactionID key.
        JsonObject m = new JsonObject();
        m.addProperty("action", "stuLogFun");
        m.addProperty("operation", "addStuLogin");
        m.addProperty("dest", "stuLog");
        JsonObject param = new JsonObject();
        param.addProperty("userID", userID);
        param.addProperty("interactionID", groupId);
        param.addProperty("type", type ? "login" : "logout");
        m.add("parameter", param);
        // The method takes no callback, so the reply is only inspected here and the caller never
        // learns whether the attendance was stored.
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {

                }
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * Same envelope as addStuLogin but without interactionID, and the reply is likewise not passed
     * on.
     */
    public void getStuLogin(String userID, boolean type) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "stuLogFun");
        m.addProperty("operation", "getStuLogin");
        m.addProperty("dest", "stuLog");
        JsonObject param = new JsonObject();
        param.addProperty("userID", userID);
        param.addProperty("type", type ? "login" : "logout");
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {

                }
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * GroupManager 课堂信息操作
     * <p>
     * type 1 requests time "0", any other value requests "all".
     */
    public void getGroupList(String classId, int type, final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("operation", "getInteractionList");
        m.addProperty("dest", "ClassInteraction");
        JsonObject param = new JsonObject();
        param.addProperty("classID", classId);
        param.addProperty("time", type == 1 ? "0" : "all");
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                // The whole parse sits in a try, so a malformed reply, such as one missing result
                // or data, ends in fail rather than an exception.
                try {
                    JsonObject response = (JsonObject) data;
                    if ("success".equals(response.get("result").getAsString())) {
                        JsonObject jo = (JsonObject) response.get("data");
                        // Starts empty, so a successful reply without a list key still reaches
                        // success with an empty list.
                        List<Group> list = new ArrayList();
                        if (jo.has("list")) {
                            JsonArray groupsjo = jo.get("list").getAsJsonArray();
                            // The TypeToken makes Gson build Group elements instead of generic
                            // maps.
                            list = new Gson().fromJson(groupsjo, new TypeToken<List<Group>>() {
                            }.getType());
                            // Teachers are matched to groups by position: entry i of teachers
                            // becomes the teacher of group i, and a JSON null entry leaves that
                            // group without one. A teachers array longer than list throws on
                            // list.get, and the catch turns that into fail.
                            if (jo.has("teachers") && !jo.get("teachers").isJsonNull()) {
                                JsonArray tchjo = jo.get("teachers").getAsJsonArray();
                                for (int i = 0; i < tchjo.size(); i++) {
                                    if (!tchjo.get(i).isJsonNull()) {
                                        JsonObject to = tchjo.get(i).getAsJsonObject();
                                        Teacher t = new Teacher();
                                        // Each field is copied only when present, so a missing one
                                        // keeps the Teacher default; the JSON key usrId maps to
                                        // setUsrid.
                                        if (to.has("id")) {
                                            t.setId(to.get("id").getAsString());
                                        }
                                        if (to.has("name")) {
                                            t.setName(to.get("name").getAsString());
                                        }
                                        if (to.has("usrId")) {
                                            t.setUsrid(to.get("usrId").getAsString());
                                        }
                                        if (to.has("photo")) {
                                            t.setPhoto(to.get("photo").getAsString());
                                        }
                                        list.get(i).setTeacher(t);
                                    }
                                }
                            }
                        }
                        callback.success(list);
                    } else {
                        callback.fail();
                    }
                } catch (Exception e) {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * getGroupInfo
     */
    public void getGroupInfo(String groupId, final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("operation", "getInteractionInfo");
        m.addProperty("dest", "Interaction");
        JsonObject param = new JsonObject();
        param.addProperty("id", groupId);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                JsonObject response = (JsonObject) data;
                if ("success".equals(response.get("result").getAsString())) {
                    // Only a reply with data.info yields a Group; a success reply without info, or
                    // any other result, falls through to fail. This handler has no try, so a reply
                    // without data makes get return null and the next call throws.
                    JsonObject jo = response.get("data").getAsJsonObject();
                    if (jo.has("info")) {
                        JsonObject infoJo = jo.get("info").getAsJsonObject();
                        Group group = new Gson().fromJson(infoJo, Group.class);
                        callback.success(group);
                        return;
                    }
                }
                callback.fail();
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * addGroup
     */
    public void addGroup(Group group, final Callback callback) {
        // Gson serializes the whole Group as the parameter, so its field names become the request
        // keys; the caller gets success(true) or fail, never the stored group.
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("operation", "addInteraction");
        m.addProperty("dest", "Interaction");
        m.add("parameter", new Gson().toJsonTree(group));
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }


    /**
     * updateGroup
     */
    public void updateGroup(Group group, final Callback callback) {
        // Same shape as addGroup, differing only in the updateInteraction operation, so the Group
        // must carry whatever identifies the record on the server.
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("operation", "updateInteraction");
        m.addProperty("dest", "Interaction");
        m.add("parameter", new Gson().toJsonTree(group));
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * copyGroup
     */
    public void copyGroup(String groupId, final Callback callback) {
        // Only the id is sent; success is reported as true without reading data, so any id of the
        // copy is not handed back.
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("operation", "copyInteraction");
        m.addProperty("dest", "Interaction");
        JsonObject param = new JsonObject();
        param.addProperty("id", groupId);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * deleteGroup
     */
    public void deleteGroup(String groupId, final Callback callback) {
        // Sends only the id and reduces the reply to success(true) or fail.
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("operation", "deleteInteraction");
        m.addProperty("dest", "Interaction");
        JsonObject param = new JsonObject();
        param.addProperty("id", groupId);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * Quiz operation: fetches a quiz by its id
     */
    public void getQuiz(String quizId, final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "quizFun");
        m.addProperty("dest", "Quiz");
        m.addProperty("operation", "getQuiz");
        JsonObject param = new JsonObject();
        param.addProperty("id", quizId);
        m.add("parameter", param);
        // The same envelope is first sent over the WebSocket and then posted through Retrofit;
        // only the Retrofit reply drives the callback.
        WebSocketManger.getInstance().sendMessage(m);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                JsonObject response = (JsonObject) data;
                if ("success".equals(response.get("result").getAsString())) {
                    JsonObject jo = response.get("data").getAsJsonObject();
                    // Only data.info becomes a Quiz; any other reply ends in fail.
                    if (jo.has("info")) {
                        Quiz quiz = new Gson().fromJson(jo.get("info"), Quiz.class);
                        callback.success(quiz);
                        return;
                    }
                }
                callback.fail();
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * getQuizList
     */
    public void getQuizList(String interactionID, final Callback callback) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "quizFun");
        m.addProperty("dest", "Quiz");
        m.addProperty("operation", "getQuizList");
        JsonObject param = new JsonObject();
        param.addProperty("interactionID", interactionID);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                JsonObject response = (JsonObject) data;
                if ("success".equals(response.get("result").getAsString())) {
                    JsonObject jo = response.get("data").getAsJsonObject();
                    if (jo.has("list")) {
                        // A reply without list fails here instead of yielding an empty list,
                        // unlike getGroupList.
                        List<Quiz> list = new Gson().fromJson(jo.get("list"), new TypeToken<List<Quiz>>() {
                        }.getType());
                        callback.success(list);
                        return;
                    }
                }
                callback.fail();
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * addQuiz
     */
    public void addQuiz(Quiz quiz, final Callback callback) {
        // Gson serializes the whole Quiz as the parameter; the reply is reduced to success(true)
        // or fail.
        JsonObject m = new JsonObject();
        m.addProperty("action", "quizFun");
        m.addProperty("operation", "addQuiz");
        m.addProperty("dest", "Quiz");
        m.add("parameter", new Gson().toJsonTree(quiz));
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * edit Quiz
     */
    public void editQuiz(Quiz quiz, final Callback callback) {
        // Same shape as addQuiz with the editQuiz operation.
        JsonObject m = new JsonObject();
        m.addProperty("action", "quizFun");
        m.addProperty("operation", "editQuiz");
        m.addProperty("dest", "Quiz");
        m.add("parameter", new Gson().toJsonTree(quiz));
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * delete Quiz
     */
    public void delQuiz(String id, final Callback callback) {
        // Sends only the id and reports success(true) or fail.
        JsonObject m = new JsonObject();
        m.addProperty("action", "quizFun");
        m.addProperty("operation", "delQuiz");
        m.addProperty("dest", "Quiz");
        JsonObject param = new JsonObject();
        param.addProperty("id", id);
        m.add("parameter", param);
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                if ("success".equals(((JsonObject) data).get("result").getAsString())) {
                    callback.success(true);
                } else {
                    callback.fail();
                }
            }

            @Override
            public void fail() {
                callback.fail();
            }
        });
    }

    /**
     * GroupManager questions operation: loads the interaction history and
     * posts the parsed History on the EventBus.
     */
    public void getHistory(String id, boolean roler) {
        JsonObject m = new JsonObject();
        m.addProperty("action", "ClassInteractionFun");
        m.addProperty("dest", "ClassInteraction");
        m.addProperty("operation", "getInteractionHistory");
        JsonObject param = new JsonObject();
        param.addProperty("interactionID", id);
        // true sends role teacher and false sends student, which selects which view of the history
        // the server returns.
        param.addProperty("role", roler ? "teacher" : "student");
        m.add("parameter", param);
        // No callback exists here: the parsed History reaches listeners by a post on the default
        // EventBus, and a failed, non-success or json-less reply posts nothing, so subscribers
        // simply get no event.
        RetrofitManger.getInstance().creat(m, new Callback() {
            @Override
            public void success(Object data) {
                JsonObject response = (JsonObject) data;
                if ("success".equals(response.get("result").getAsString())) {
                    JsonObject jo = response.get("data").getAsJsonObject();
                    if (jo.has("json")) {
                        // Type 1 keeps only interactions whose status equals 1; the data object is
                        // passed whole and its json string field is parsed inside the overload.
                        History history = getHistory(jo, 1);
                        EventBus.getDefault().post(history);
                    }
                }
            }

            @Override
            public void fail() {
            }
        });
    }


    /**
     * The json field holds a JSON document as a string; it is parsed into an object and handed to
     * the three-argument overload with no interaction list.
     */
    public static History getHistory(JsonObject jo, int type) {
        return getHistory(new JsonParser().parse(jo.get("json").getAsString()).getAsJsonObject(), null, type);
    }

    /**
     * 解析history Json数据
     * <p>
     * A type of -1 keeps every interaction; any other value keeps only
     * interactions with that status.
     */
    public static History getHistory(JsonObject jsonjo, List<Quiz> interactions, int type) {
        // Score and hand-in maps are keyed by user id, so only records of the current session user
        // are picked up.
        String usrId = MySession.getInstance().getUserID();

        History history = new History();
        Gson gson;
        List<Quiz> quizs;

        // A failure reading the user list returns a History with nothing set; quizs is created in
        // the same try so it is assigned before the second block runs.
        try {
            gson = new Gson();
            if (jsonjo.has("userList")) {
                List<Student> students = OnlineUtil.getList(Student.class, jsonjo, "userList");
                history.setStudents(students);
            }
            quizs = new ArrayList<>();
        } catch (Exception e) {
            return history;
        }
        try {
            String curlId = "";
            // The quiz being pushed now is placed first in quizs, and its quizID is remembered so
            // the pushed list below does not add it again.
            if (jsonjo.has(Constant.PARAM_PUSHING)) {
                JsonObject currentjo = jsonjo.get(Constant.PARAM_PUSHING).getAsJsonObject();
                Quiz quiz = new Gson().fromJson(currentjo, Quiz.class);
                curlId = quiz.getQuizID();
                // id is overwritten with quizID because id is the key looked up in every per-quiz
                // map below.
                quiz.setId(quiz.getQuizID());
                quizs.add(quiz);
            }
            if (jsonjo.has(Constant.PARAM_PUSHED)) {
                List<Quiz> lists = gson.fromJson(jsonjo.get(Constant.PARAM_PUSHED), new TypeToken<List<Quiz>>() {
                }.getType());
                if (ListUtil.isNotEmpty(lists)) {
                    for (Quiz quiz : lists) {
                        // Drops the pushed entry that repeats the current quiz, keeping one
                        // Interaction per quiz. Example: pushing quiz B with pushed [A, B] gives
                        // quizs [B, A].
                        if (curlId.equals(quiz.getQuizID())) continue;
                        quiz.setId(quiz.getQuizID());
                        quizs.add(quiz);
                    }
                }
            }
            List<Interaction> interactions2 = new ArrayList<>();
            // With no quizzes the History is returned with students only and no interaction list
            // set.
            if (quizs == null || quizs.size() == 0) return history;
            for (Quiz quiz : quizs) {
                Interaction interaction = new Interaction();
                String quizId = quiz.getId();
                // The question map goes from quiz id to that quiz's question data, which is
                // wrapped in a new object under data before OnlineUtil.getQuestions reads it.
                if (jsonjo.has(Constant.PARAM_QUESTION)) {
                    JsonObject questionjo = jsonjo.get(Constant.PARAM_QUESTION).getAsJsonObject();
                    if (questionjo.has(quizId)) {
                        JsonObject data = new JsonObject();
                        data.add("data", questionjo.get(quizId));
                        List<Question> qlist = OnlineUtil.getQuestions(data);
                        interaction.setQuestions(qlist);
                    }
                }
                // The score map goes from quiz id to user id to a QuizRecord; only the current
                // user's record is attached.
                if (jsonjo.has(Constant.PARAM_SCORE)) {
                    JsonObject stajo = jsonjo.get(Constant.PARAM_SCORE).getAsJsonObject();
                    if (stajo.has(quizId)) {
                        JsonObject sjo = stajo.get(quizId).getAsJsonObject();
                        if (sjo.has(usrId)) {
                            QuizRecord record = gson.fromJson(sjo.get(usrId), QuizRecord.class);
                            interaction.setQuizRecord(record);
                        }
                    }
                }
                // The rank map holds the full ranking per quiz; a JSON null rank leaves ranks
                // unset.
                if (jsonjo.has(Constant.PARAM_RANK)) {
                    JsonObject rankjo = jsonjo.get(Constant.PARAM_RANK).getAsJsonObject();
                    if (rankjo.has(quizId)) {
                        JsonObject sjo = rankjo.get(quizId).getAsJsonObject();
                        if (sjo.has("rank")) {
                            if (sjo.get("rank").isJsonNull()) {

                            } else {
                                List<QuizRecord> lists = gson.fromJson(sjo.get("rank"), new TypeToken<List<QuizRecord>>() {
                                }.getType());
                                interaction.setRanks(lists);
                            }
                        }
                    }
                }
                // The hand-in map goes from quiz id to user id to an object keyed by question
                // index as a string. Example: three questions with {"0":"A","2":"C"} give answers
                // A, empty, C, and one InteractionRecord per answer.
                if (jsonjo.has(Constant.PARAM_HANDSTATU)) {
                    JsonObject answerjo = jsonjo.get(Constant.PARAM_HANDSTATU).getAsJsonObject();
                    if (answerjo.has(quizId)) {
                        JsonObject ajo = answerjo.get(quizId).getAsJsonObject();
                        if (ajo.has(usrId)) {
                            JsonObject jo = ajo.get(usrId).getAsJsonObject();
                            List<String> answers = new ArrayList<>();
                            List<InteractionRecord> records = new ArrayList<>();
                            // Iterates over the questions set above, so answers line up with
                            // questions by index and depend on the question map having filled them
                            // for this quiz.
                            for (int i = 0; i < interaction.getQuestions().size(); i++) {
                                String ans = "";
                                if (jo.has(String.valueOf(i))) {
                                    ans = jo.get(String.valueOf(i)).getAsString();
                                }
                                answers.add(ans);// 处理答案
                                records.add(new InteractionRecord(ans, null));
                            }
                            interaction.setAnswers(answers);
                            interaction.setRecords(records);

                            // The status field is copied as a string only when present; otherwise
                            // stuSubStatus keeps its default.
                            if (jo.has("status")) {
                                String status = jo.get("status").getAsString();
                                interaction.setStuSubStatus(status);
                            }
                        }
                    }
                }
                // Entry i of the wrongInfos array is paired with question i; an array longer than
                // the question list throws and aborts the rest of the parse.
                if (jsonjo.has("wrongInfos")) {
                    JsonObject wrongjo = jsonjo.get("wrongInfos").getAsJsonObject();
                    if (wrongjo.has(quizId)) {
                        JsonArray sjo = wrongjo.get(quizId).getAsJsonArray();
                        List<WrongQuestionInfo> infos = new ArrayList<>();
                        for (int i = 0; i < sjo.size(); i++) {
                            WrongQuestionInfo info = OnlineUtil.initWrongQuestionInfo(interaction.getQuestions().get(i), sjo.get(i).getAsJsonObject());
                            infos.add(info);
                        }
                        interaction.setWrongInfos(infos);
                    }
                }
                if (jsonjo.has("interactionInfo")) {
                    jsonjo.get("interactionInfo").getAsJsonObject();
                }
                interaction.setQuiz(quiz);
                // Example: with type 1 from getHistory(String, boolean), an interaction whose
                // status is not 1 is skipped and never added.
                if (type != -1) {
                    if (type != interaction.getStatus()) continue;
                }
                interactions2.add(interaction);
            }
            // Set only after the loop, so an exception anywhere inside it, swallowed by the catch
            // below, leaves the History with students but no interactions.
            history.setInteractions(interactions2);
        } catch (Exception e) {
        }
        return history;
    }

}
