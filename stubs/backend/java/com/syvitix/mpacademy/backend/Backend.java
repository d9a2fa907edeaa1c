/*
 * Stand-in for the academy's backend, which can't be had here: a small HTTP server that answers
 * the app's form POSTs (Get_Data, Save_Data, trg_send_otp, ...) from an embedded H2 database
 * seeded from the plain data files in stubs/backend/data. It listens on localhost at the port
 * that the app's rcvpUrl names and checks the app's API_KEY (both read from
 * src/main/res/values/strings.xml). Tests start it in-process; `main` starts it by itself.
 */
package com.syvitix.mpacademy.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.jdbcx.JdbcDataSource;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    /** A procedure or endpoint: returns the data rows that follow the status row. */
    public interface Procedure {
        List<Map<String, Object>> call(Call call) throws Exception;
    }

    /** Thrown by a procedure to answer {"status":"Error","msg":message}. */
    public static class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    /** One request: its form fields, its Parameters and the status row that the reply starts with. */
    public static final class Call {
        public final Backend db;
        public final Map<String, Object> head = new LinkedHashMap<>();
        private final Map<String, String> fields;
        private final Map<String, Object> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Call(Backend db, Map<String, String> fields) throws JSONException {
            this.db = db;
            this.fields = fields;
            head.put("status", "Success");
            String parameters = fields.get("Parameters");
            if (parameters != null && parameters.trim().startsWith("[")) {
                JSONArray array = new JSONArray(parameters);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key.trim().replaceFirst("^@", ""), object.isNull(key) ? null : object.get(key));
                    }
                }
            }
        }

        /** A form field, whatever the case of its name. */
        public String field(String name) {
            return fields.get(name);
        }

        /** A parameter as text, whatever its case and '@'; null when missing, JSON null or "NULL". */
        public String param(String name) {
            Object value = params.get(name.trim().replaceFirst("^@", ""));
            return value == null || "null".equalsIgnoreCase(value.toString()) ? null : value.toString();
        }

        /** A numeric parameter, sent as a number or as text; null when missing or blank. */
        public Integer intParam(String name) {
            String value = param(name);
            return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
        }

        /** A date parameter sent as yyyy/MM/dd or yyyy-MM-dd (a time after it is ignored); null when missing. */
        public java.sql.Date date(String name) {
            String value = param(name);
            return value == null || value.trim().isEmpty() ? null
                    : java.sql.Date.valueOf(value.trim().substring(0, 10).replace('/', '-'));
        }

        /**
         * A file sent in the parameters: when the form field ImageParam names a parameter, its
         * Base64 (line breaks allowed) is kept in tp_document under Folder_Name with the type
         * Base64DocType, and the file's name, which TRG_GET_IMG_DATA serves, is returned; else null.
         */
        public String upload() throws SQLException {
            String name = field("ImageParam");
            String base64 = name == null ? null : param(name);
            if (base64 == null || base64.trim().isEmpty()) return null;
            base64 = base64.replaceAll("\\s", "");
            java.util.Base64.getDecoder().decode(base64);
            String folder = field("Folder_Name");
            String fileName = (folder == null ? "" : folder + "/") + java.util.UUID.randomUUID();
            db.update("INSERT INTO tp_document (file_name, doc_type, base64) VALUES (?, ?, ?)", fileName, field("Base64DocType"), base64);
            return fileName;
        }

        public int tableIndex() {
            String index = field("TableIndex");
            return index == null || index.isEmpty() ? 0 : Integer.parseInt(index.trim());
        }
    }

    private static final String SERVER_KEY = "mpacademy.backend.server";
    private static final String[] DATA_ENDPOINTS = {"Get_Data", "Save_Data", "Save_Data_WITH_XML", "Save_Data_WITH_XML_REFNO"};
    private static Backend running;

    private final Map<String, Procedure> procedures = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final File dataDir;
    private final String apiKey;
    private final int port;
    private Connection connection;
    private HttpServer server;

    private Backend(File projectDir) throws IOException {
        String strings = new String(Files.readAllBytes(new File(projectDir, "src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        port = URI.create(stringResource(strings, "rcvpUrl")).getPort();
        apiKey = stringResource(strings, "API_KEY");
        dataDir = new File(projectDir, "stubs/backend/data");
        CoreProcedures.register(this);
        MessProcedures.register(this);
        WeeklyProcedures.register(this);
        FeedbackProcedures.register(this);
        TraineeProcedures.register(this);
        ProfileDemandProcedures.register(this);
        ComplaintsProcedures.register(this);
        HallHostelProcedures.register(this);
        FacultyProcedures.register(this);
        AcademyProcedures.register(this);
        SponsorProcedures.register(this);
    }

    private static String stringResource(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no string " + name);
        return m.group(1);
    }

    /** Starts the stand-in once for this JVM, from the project directory, with fresh data. */
    public static synchronized Backend start() throws Exception {
        if (running == null) {
            Backend backend = new Backend(new File(System.getProperty("user.dir")));
            backend.listen();
            running = backend;
        }
        running.reset();
        return running;
    }

    /** Stops the stand-in, if it runs, so that the app finds no backend. */
    public static synchronized void stop() throws SQLException {
        if (running != null) {
            running.server.stop(0);
            running.connection.close();
            running = null;
        }
    }

    private void listen() throws IOException {
        Object earlier = System.getProperties().get(SERVER_KEY);
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0); // left by a stand-in of another class loader
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.getProperties().put(SERVER_KEY, server);
    }

    /** Drops all data and loads the data files again, in the order of their names. */
    public synchronized void reset() throws SQLException {
        if (connection == null) {
            JdbcDataSource source = new JdbcDataSource();
            source.setURL("jdbc:h2:mem:academy" + System.identityHashCode(this) + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
            connection = source.getConnection();
        }
        try (Statement statement = connection.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".sql"));
            Arrays.sort(files);
            for (File file : files) {
                statement.execute("RUNSCRIPT FROM '" + file.getAbsolutePath().replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
    }

    /** Registers a procedure (Procedurename of Get_Data and Save_Data*) or an endpoint, by name, ignoring case. */
    public void register(String name, Procedure procedure) {
        procedures.put(name, procedure);
    }

    public synchronized List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        try (PreparedStatement statement = prepare(sql, args); ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData meta = resultSet.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnLabel(i), resultSet.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /** The first column of the first row, or null. */
    public Object value(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
    }

    public synchronized int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement statement = prepare(sql, args)) {
            return statement.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().replaceAll("^.*/", "");
        Map<String, String> fields = form(read(exchange.getRequestBody()));
        if (exchange.getRequestURI().getRawQuery() != null) {
            fields.putAll(form(exchange.getRequestURI().getRawQuery()));
        }
        String reply = answer(endpoint, fields);
        System.out.println("backend " + endpoint + " " + fields.get("Procedurename") + " " + fields.get("Parameters")
                + " -> " + (reply.length() > 300 ? reply.substring(0, 300) + "..." : reply));
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one request, as the JSON array text the app reads. */
    public String answer(String endpoint, Map<String, String> fields) {
        boolean byName = false;
        for (String data : DATA_ENDPOINTS) byName |= data.equalsIgnoreCase(endpoint);
        String name = byName ? fields.get("Procedurename") : endpoint;
        List<Map<String, Object>> reply = new ArrayList<>();
        try {
            if (!apiKey.equals(fields.get("APIKEY"))) throw new Failure("Invalid API key");
            Procedure procedure = name == null ? null : procedures.get(name.trim());
            if (procedure == null) throw new Failure("Unknown procedure " + name);
            Call call = new Call(this, fields);
            List<Map<String, Object>> rows = procedure.call(call);
            reply.add(call.head);
            reply.addAll(rows);
        } catch (Failure failure) {
            reply.clear();
            reply.add(status("Error", failure.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply.clear();
            reply.add(status("Error", String.valueOf(e.getMessage())));
        }
        return json(reply);
    }

    private static Map<String, Object> status(String status, String msg) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("status", status);
        head.put("msg", msg);
        return head;
    }

    private static String json(List<Map<String, Object>> rows) {
        try {
            return toJson(rows);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toJson(List<Map<String, Object>> rows) throws JSONException {
        JSONArray array = new JSONArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        for (Map<String, Object> row : rows) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> e : row.entrySet()) {
                Object v = e.getValue();
                if (v == null) v = "";
                else if (v instanceof java.sql.Timestamp) v = time.format(v);
                else if (v instanceof java.util.Date) v = day.format(v);
                else if (v instanceof Boolean) v = (Boolean) v ? 1 : 0;
                else if (v instanceof java.math.BigDecimal) v = ((java.math.BigDecimal) v).stripTrailingZeros().toPlainString();
                else if (!(v instanceof Number)) v = v.toString();
                object.put(e.getKey(), v);
            }
            array.put(object);
        }
        return array.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /** Starts the stand-in by itself, from the project directory, until the process is stopped. */
    public static void main(String[] args) throws Exception {
        Backend backend = start();
        System.out.println("Backend stand-in listening on http://localhost:" + backend.port + "/");
    }
}
