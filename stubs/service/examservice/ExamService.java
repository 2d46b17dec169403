// A small working replacement of the exam web service for this project (in-memory, seeded from exams.txt beside it).
// Run from this folder: javac -d /tmp/es ExamService.java && cp exams.txt /tmp/es/examservice/
// && java -cp /tmp/es examservice.ExamService [port] (default 8080).
package examservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExamService {
    private static final String NS = "http://tempuri.org/";
    private static final String EXAM_TYPE = "2";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String[] ACCOUNT_KEYS =
            {"userid", "name", "email", "password", "mobile", "fbid", "allowed", "taken", "refno"};

    private static class Format {
        String id, name;
        int seconds, mark, wrongscore;
        List<Subject> subjects = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
    }

    private static class Subject {
        String id, name;
    }

    private static class Question {
        String id, title;
        Subject subject;
        String[] options;
        String correct;
    }

    private static class Test {
        String id, password, userid;
        Format format;
        String status = "Open";
        long started, completed; // 0 = not yet
        Map<String, String> answers = new LinkedHashMap<>(); // qid -> answer text
    }

    private static class Account {
        Map<String, String> fields = new LinkedHashMap<>();
        String likeExam;
        long likeTime;
    }

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Format> formats = new LinkedHashMap<>();
    private final Map<String, Question> questions = new HashMap<>();
    private final Map<String, Test> tests = new LinkedHashMap<>();
    private final List<String> support = new ArrayList<>();
    private final Random random = new Random();
    private int nextTestId = 5001;
    private HttpServer server;

    public static ExamService start(int port) throws IOException {
        ExamService service = new ExamService();
        service.load();
        service.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        service.server.createContext("/", service::handle);
        service.server.start();
        return service;
    }

    public static void main(String[] args) throws IOException {
        ExamService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Exam service listening on 127.0.0.1:" + service.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- inspection for tests ----

    public synchronized Map<String, String> account(String email) {
        Account account = find("email", email);
        return account == null ? null : new LinkedHashMap<>(account.fields);
    }

    public synchronized String testStatus(String testid) {
        Test test = tests.get(testid);
        return test == null ? null : status(test);
    }

    public synchronized Map<String, String> answers(String testid) {
        Test test = tests.get(testid);
        return test == null ? null : new LinkedHashMap<>(test.answers);
    }

    public synchronized List<String> supportMessages() {
        return new ArrayList<>(support);
    }

    public synchronized String lastTestId(String userid) {
        String last = null;
        for (Test test : tests.values()) {
            if (test.userid.equals(userid)) {
                last = test.id;
            }
        }
        return last;
    }

    // ---- seed data ----

    private void load() throws IOException {
        long now = System.currentTimeMillis();
        Map<String, Subject> subjects = new HashMap<>();
        Map<String, Format> formatOfSubject = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ExamService.class.getResourceAsStream("/examservice/exams.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                switch (f[0]) {
                    case "account":
                        Account account = new Account();
                        for (int i = 0; i < ACCOUNT_KEYS.length; i++) {
                            account.fields.put(ACCOUNT_KEYS[i], f[i + 1]);
                        }
                        accounts.add(account);
                        break;
                    case "format":
                        Format format = new Format();
                        format.id = f[1];
                        format.name = f[2];
                        format.seconds = seconds(f[3]);
                        format.mark = Integer.parseInt(f[4]);
                        format.wrongscore = Integer.parseInt(f[5]);
                        formats.put(format.id, format);
                        break;
                    case "subject":
                        Subject subject = new Subject();
                        subject.id = f[2];
                        subject.name = f[3];
                        formats.get(f[1]).subjects.add(subject);
                        subjects.put(subject.id, subject);
                        formatOfSubject.put(subject.id, formats.get(f[1]));
                        break;
                    case "question":
                        Question question = new Question();
                        question.subject = subjects.get(f[1]);
                        question.id = f[2];
                        question.title = f[3];
                        question.options = new String[] {f[4], f[5], f[6], f[7]};
                        question.correct = question.options[Integer.parseInt(f[8]) - 1];
                        formatOfSubject.get(f[1]).questions.add(question);
                        questions.put(question.id, question);
                        break;
                    case "test":
                        Test test = new Test();
                        test.id = f[1];
                        test.password = f[2];
                        test.userid = f[3];
                        test.format = formats.get(f[4]);
                        test.status = "Completed";
                        test.completed = now - Integer.parseInt(f[5]) * DAY;
                        test.started = test.completed - Integer.parseInt(f[6]) * 60_000L;
                        for (String answer : f[7].split(",")) {
                            String[] qa = answer.split("=");
                            test.answers.put(qa[0], qa[1].equals("Skip") ? "Skip"
                                    : questions.get(qa[0]).options[Integer.parseInt(qa[1]) - 1]);
                        }
                        tests.put(test.id, test);
                        nextTestId = Math.max(nextTestId, Integer.parseInt(test.id) + 1);
                        break;
                    default:
                        throw new IOException("exams.txt: unknown record " + f[0]);
                }
            }
        }
    }

    // ---- HTTP and SOAP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        String method = "";
        try {
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            method = action.startsWith(NS) ? action.substring(NS.length()) : action;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Map<String, String> params = new HashMap<>();
            Element call = firstElement(firstElement(envelope, "Body"), null);
            for (Node child = call.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    params.put(child.getLocalName(), child.getTextContent());
                }
            }
            String result = call(method, params);
            body = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + result
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            code = 500;
            body = "<soap:Fault><faultcode>soap:" + (e instanceof UnsupportedOperationException ? "Client" : "Server")
                    + "</faultcode><faultstring>" + esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    // the first element child (with that local name, if given)
    private static Element firstElement(Node parent, String localName) throws IOException {
        for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        throw new IOException("malformed SOAP request");
    }

    // returns the inner XML of METHODResult
    private String call(String method, Map<String, String> p) {
        switch (method) {
            case "AceMSMDLoginCheck": return login(find("email", p.get("email")), p.get("Password"));
            case "checkFBIdnew": return login(find("fbid", p.get("id")), null);
            case "AceMSMDRegistration": return esc(register(p));
            case "AceFBRegistration": return fbRegister(p);
            case "ChangePassword": return esc(changePassword(p.get("userid"), p.get("OldPswd"), p.get("NewPswd")));
            case "GetNumber": return esc(field(p.get("userid"), "refno"));
            case "binddrop": return binddrop(p.get("userid"));
            case "Acetestid": return newTest(p.get("userid"), p.get("examtype"));
            case "CheckTestStatus": return esc(checkStatus(p.get("testid"), p.get("password")));
            case "ExpireTest": return esc(expire(tests.get(p.get("testid"))));
            case "AceTestDetails": return testDetails(p.get("testid"), p.get("password"));
            case "AceTestList": return testList(p.get("userid"));
            case "Subjectbind": return subjectbind(tests.get(p.get("testid")));
            case "SaveAnswer": return esc(saveAnswer(tests.get(p.get("testid")), p.get("qid"), p.get("answer")));
            case "CorrectAnswer": return esc(questions.containsKey(p.get("qid")) ? questions.get(p.get("qid")).correct : "");
            case "AceSupportforminsert": return esc(supportInsert(p));
            case "completion": return result(tests.get(p.get("testid")), true);
            case "AceResultBind": return result(tests.get(p.get("testid")), false);
            case "AceShowAnswers": return showAnswers(tests.get(p.get("testid")));
            case "AceTopRanks": return topRanks(p.get("eventid"), false);
            case "AceMonthTopRanks": return topRanks(p.get("eventid"), true);
            case "AceUserRank": return esc(userRank(p.get("eventid"), p.get("userid")));
            case "AceFBLikeStatus": return esc(likeStatus(findUser(p.get("userid"))));
            case "AceFBLikeInsert": return esc(likeInsert(findUser(p.get("userid")), p.get("exam")));
            default: throw new UnsupportedOperationException("Unknown SOAPAction: " + method);
        }
    }

    // ---- accounts ----

    // the account whose field equals value (none for an empty value)
    private Account find(String key, String value) {
        for (Account account : accounts) {
            if (value != null && !value.isEmpty() && account.fields.get(key).equalsIgnoreCase(value)) {
                return account;
            }
        }
        return null;
    }

    private Account findUser(String userid) {
        return find("userid", userid);
    }

    private String field(String userid, String key) {
        Account account = findUser(userid);
        return account == null ? "" : account.fields.get(key);
    }

    private static void add(Account account, String key, int amount) {
        account.fields.put(key, String.valueOf(Integer.parseInt(account.fields.get(key)) + amount));
    }

    private String login(Account account, String password) {
        if (account == null || password != null && !account.fields.get("password").equals(password)) {
            return table(row("Table", "result", "Failed"));
        }
        return table(row("Table", "result", "Success", "userid", account.fields.get("userid"), "examtype", EXAM_TYPE));
    }

    private Account create(String name, String email, String password, String mobile, String fbid) {
        int userid = 0, refno = 1000;
        for (Account account : accounts) {
            userid = Math.max(userid, Integer.parseInt(account.fields.get("userid")));
            refno = Math.max(refno, Integer.parseInt(account.fields.get("refno")));
        }
        Account account = new Account();
        String[] values = {String.valueOf(userid + 1), name, email, password, mobile, fbid, "3", "0",
                String.valueOf(refno + 1)};
        for (int i = 0; i < ACCOUNT_KEYS.length; i++) {
            account.fields.put(ACCOUNT_KEYS[i], values[i]);
        }
        accounts.add(account);
        return account;
    }

    private String register(Map<String, String> p) {
        if (find("email", p.get("email")) != null) {
            return "Exists";
        }
        Account referrer = find("refno", p.get("refer"));
        if (referrer != null) {
            add(referrer, "allowed", 5);
        }
        create(p.get("name"), p.get("email"), p.get("password"), p.get("mobile"), "");
        return "Success";
    }

    private String fbRegister(Map<String, String> p) {
        Account account = find("fbid", p.get("fbid"));
        if (account == null) {
            account = create(p.get("name"), p.get("email"), "", "", p.get("fbid"));
        }
        return login(account, null);
    }

    private String changePassword(String userid, String oldPassword, String newPassword) {
        Account account = findUser(userid);
        if (account == null || !account.fields.get("password").equals(oldPassword)) {
            return "Failed";
        }
        account.fields.put("password", newPassword);
        return "Success";
    }

    private String supportInsert(Map<String, String> p) {
        support.add(String.join("|", p.get("userid"), p.get("name"), p.get("mobile"), p.get("desc"), p.get("logintype")));
        return "Success";
    }

    private String likeStatus(Account account) {
        if (account == null || account.likeExam == null) {
            return "NIL";
        }
        return System.currentTimeMillis() - account.likeTime < 7 * DAY ? "wait" : account.likeExam;
    }

    private String likeInsert(Account account, String exam) {
        if (account == null) {
            return "Failed";
        }
        account.likeExam = exam;
        account.likeTime = System.currentTimeMillis();
        add(account, "allowed", 5);
        return "Success";
    }

    // ---- tests ----

    private String binddrop(String userid) {
        StringBuilder list = new StringBuilder();
        for (Format format : formats.values()) {
            list.append(row("Format", "formatid", format.id, "formatname", format.name));
        }
        Account account = findUser(userid);
        String allowed = account == null ? "0" : account.fields.get("allowed");
        String taken = account == null ? "0" : account.fields.get("taken");
        return el("Formats", list) + "<Extra/>" + el("Counts", row("Table", "testallowed", allowed, "test", taken));
    }

    private String newTest(String userid, String formatid) {
        Account account = findUser(userid);
        if (account == null || !formats.containsKey(formatid)) {
            return table(row("Table", "result", "Failed"));
        }
        Test test = new Test();
        test.id = String.valueOf(nextTestId++);
        test.userid = userid;
        test.format = formats.get(formatid);
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        }
        test.password = password.toString();
        tests.put(test.id, test);
        add(account, "taken", 1);
        return table(row("Table", "result", test.id, "pass", test.password));
    }

    // the status, an open test whose time has run out turning Expired
    private String status(Test test) {
        if (test.status.equals("Open") && test.started != 0
                && System.currentTimeMillis() - test.started > test.format.seconds * 1000L) {
            test.status = "Expired";
        }
        return test.status;
    }

    private String checkStatus(String testid, String password) {
        if (testid.isEmpty()) {
            return "";
        }
        Test test = tests.get(testid);
        return test == null || !test.password.equals(password) ? "NotExists" : status(test);
    }

    private String expire(Test test) {
        if (test == null) {
            return "Failed";
        }
        if (status(test).equals("Open")) {
            test.status = "Expired";
        }
        return "Success";
    }

    private String testDetails(String testid, String password) {
        Test test = tests.get(testid);
        if (test == null || !test.password.equals(password)) {
            return table("");
        }
        return table(row("Table", "eventid", test.format.id, "subjectid", test.format.subjects.get(0).id));
    }

    private String testList(String userid) {
        StringBuilder rows = new StringBuilder();
        for (Test test : tests.values()) {
            if (test.userid.equals(userid)) {
                rows.append(row("Table", "testid", test.id, "status", status(test)));
            }
        }
        return table(rows);
    }

    private String subjectbind(Test test) {
        Question next = null;
        int number = 0;
        if (test != null && status(test).equals("Open")) {
            for (Question question : test.format.questions) {
                number++;
                if (!test.answers.containsKey(question.id)) {
                    next = question;
                    break;
                }
            }
        }
        String[] status = {"Eventname", "", "subjectid", "", "Examtime", "", "cursubname", "", "savedqid", "",
                "testtotremaining", "", "qcompleted", "", "curremaintime", "", "cursubjecttime", "", "qcount", ""};
        String[] question = {"questiontitle", "", "answer", "", "mark", "", "maxans", "", "randomise", "",
                "questype", "", "qid", ""};
        String wrongscore = "";
        if (next != null) {
            long now = System.currentTimeMillis();
            if (test.started == 0) {
                test.started = now;
            }
            Format format = test.format;
            String remaining = hms(Math.max(0, format.seconds - (int) ((now - test.started) / 1000)));
            String savedqid = "0";
            for (String qid : test.answers.keySet()) {
                savedqid = qid;
            }
            status = new String[] {"Eventname", format.name, "subjectid", next.subject.id, "Examtime", hms(format.seconds),
                    "cursubname", next.subject.name, "savedqid", savedqid, "testtotremaining", remaining,
                    "qcompleted", String.valueOf(number), "curremaintime", remaining,
                    "cursubjecttime", hms(format.seconds), "qcount", String.valueOf(format.questions.size())};
            question = new String[] {"questiontitle", next.title, "answer", String.join("~:~", next.options),
                    "mark", String.valueOf(format.mark), "maxans", "1", "randomise", "0", "questype", "1", "qid", next.id};
            wrongscore = String.valueOf(format.wrongscore);
        }
        return table(el("Status", row("Table", status)) + "<Extra/>"
                + el("Question", row("Table", question) + row("Score", "wrongscore", wrongscore)));
    }

    private String saveAnswer(Test test, String qid, String answer) {
        if (test == null || !questions.containsKey(qid)) {
            return "Failed";
        }
        test.answers.put(qid, answer);
        return "Success";
    }

    // completion (which marks the test Completed) and AceResultBind
    private String result(Test test, boolean complete) {
        if (test == null) {
            return el("DataSet", table(row("Table", "Message", "Invalid Test")));
        }
        if (complete && !test.status.equals("Completed")) {
            test.status = "Completed";
            test.completed = System.currentTimeMillis();
        }
        Format format = test.format;
        int[] tally = tally(test);
        int right = tally[0], wrong = tally[1];
        long end = test.completed != 0 ? test.completed : System.currentTimeMillis();
        int taken = test.started == 0 ? 0 : (int) Math.min(format.seconds, (end - test.started) / 1000);
        String date = LocalDate.ofInstant(Instant.ofEpochMilli(end), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        return el("DataSet", table(row("Table", "Eventname", format.name, "Count", String.valueOf(right),
                "WrongCount", String.valueOf(wrong), "correctscore", String.valueOf(right * format.mark),
                "wrscore", String.valueOf(wrong * format.wrongscore), "TotalScore", String.valueOf(score(format, tally)),
                "examtime", hms(taken), "examdate", date)));
    }

    // right and wrong answers of a test ("Skip" counts neither)
    private static int[] tally(Test test) {
        int right = 0, wrong = 0;
        for (Question question : test.format.questions) {
            String answer = test.answers.get(question.id);
            if (question.correct.equals(answer)) {
                right++;
            } else if (answer != null && !answer.equals("Skip")) {
                wrong++;
            }
        }
        return new int[] {right, wrong};
    }

    private static int score(Format format, int[] tally) {
        return tally[0] * format.mark - tally[1] * format.wrongscore;
    }

    private String showAnswers(Test test) {
        StringBuilder rows = new StringBuilder();
        for (Question question : test == null ? new ArrayList<Question>() : test.format.questions) {
            String answer = test.answers.get(question.id);
            if (answer != null && !answer.equals("Skip") && !answer.equals(question.correct)) {
                rows.append(row("Table", "questiontitle", question.title, "youranswer", answer,
                        "correctanswer", question.correct));
            }
        }
        return table(rows);
    }

    // ---- ranks ----

    // userid -> best TotalScore among the event's completed tests, best first
    private List<Map.Entry<String, Integer>> ranking(String eventid, boolean thisMonth) {
        Map<String, Integer> best = new LinkedHashMap<>();
        YearMonth month = YearMonth.now();
        for (Test test : tests.values()) {
            if (test.format.id.equals(eventid) && test.status.equals("Completed") && (!thisMonth
                    || YearMonth.from(Instant.ofEpochMilli(test.completed).atZone(ZoneId.systemDefault())).equals(month))) {
                best.merge(test.userid, score(test.format, tally(test)), Math::max);
            }
        }
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(best.entrySet());
        ranking.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()));
        return ranking;
    }

    private String topRanks(String eventid, boolean thisMonth) {
        StringBuilder rows = new StringBuilder();
        List<Map.Entry<String, Integer>> ranking = ranking(eventid, thisMonth);
        for (Map.Entry<String, Integer> entry : ranking.subList(0, Math.min(10, ranking.size()))) {
            rows.append(row("Table", "username", field(entry.getKey(), "name"), "score", String.valueOf(entry.getValue())));
        }
        return table(rows);
    }

    private String userRank(String eventid, String userid) {
        List<Map.Entry<String, Integer>> ranking = ranking(eventid, false);
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i).getKey().equals(userid)) {
                return String.valueOf(i + 1);
            }
        }
        return "NA";
    }

    // ---- small helpers ----

    private static int seconds(String hms) {
        String[] parts = hms.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static String hms(int seconds) {
        return seconds / 3600 + ":" + seconds / 60 % 60 + ":" + seconds % 60;
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String el(String name, CharSequence inner) {
        return "<" + name + ">" + inner + "</" + name + ">";
    }

    // an element whose children are the given name/value pairs, values as escaped text
    private static String row(String name, String... pairs) {
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.append(el(pairs[i], esc(pairs[i + 1])));
        }
        return el(name, fields);
    }

    private static String table(CharSequence rows) {
        return el("NewDataSet", rows);
    }
}
