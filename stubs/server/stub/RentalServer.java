package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, which can't be had here: it answers the app's POST /api/...
 * requests on 127.0.0.1, whatever host the app names, with its data held in memory and seeded from
 * stubs/server/seed.json. Point the app at it with the system property rentalcars.server = url().
 */
public class RentalServer {
    private final HttpServer server;
    private final JSONObject data;

    public RentalServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A table of the data (governs, cities, brands, models, users, cars, trips, bookings), live.
     */
    public JSONArray table(String name) {
        return data.optJSONArray(name);
    }

    public JSONObject find(String table, int id) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("id") == id) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring("/api/".length()),
                    body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
        } catch (JSONException | RuntimeException e) {
            answer = "{\"status\":false,\"msg\":" + JSONObject.quote("Bad request: " + e) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "governs":
            case "brands":
                return success(table(path));
            case "getcities":
                return success(filter(table("cities"), "govern_id", request.getInt("govern_id")));
            case "getmodels":
                return success(filter(table("models"), "brand_id", request.getInt("brand_id")));
            case "login":
                return login(request.optString("email"), request.optString("password"));
            case "cars":
                return cars(request);
            case "add_car":
                return addCar(request);
            case "cardetail":
                JSONObject car = find("cars", request.optInt("car_id", -1));
                return car == null ? failure("Unknown car")
                        : success(new JSONArray().put(expand(car, find("users", request.optInt("user_id", -1)))));
        }
        JSONObject user = find("users", request.optInt("user_id", -1));
        if (user == null) {
            return failure("Unknown user");
        }
        switch (path) {
            case "check_user":
                return success(new JSONArray().put(new JSONObject().put("id", user.getInt("id"))
                        .put("email_verified_at", user.get("email_verified_at"))));
            case "trip":
                table("trips").put(new JSONObject(request.toString()).put("id", table("trips").length() + 1));
                return new JSONObject().put("status", true).put("msg", "Your trip request was sent");
        }
        JSONObject car = find("cars", request.optInt("car_id", -1));
        if (car == null) {
            return failure("Unknown car");
        }
        switch (path) {
            case "favourite":
                return favourite(user, car.getInt("id"));
            case "booking":
                table("bookings").put(new JSONObject(request.toString()).put("id", table("bookings").length() + 1));
                return new JSONObject().put("status", true).put("msg", "Your booking was sent to the owner");
        }
        return failure("Unknown path " + path);
    }

    private JSONObject login(String email, String password) throws JSONException {
        JSONArray users = table("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equalsIgnoreCase(email) && user.getString("password").equals(password)) {
                return success(new JSONArray().put(person(user).put("email", user.getString("email"))));
            }
        }
        return failure("Wrong email or password");
    }

    private JSONObject favourite(JSONObject user, int carId) throws JSONException {
        JSONArray favourites = user.getJSONArray("favourites");
        for (int i = 0; i < favourites.length(); i++) {
            if (favourites.getInt(i) == carId) {
                favourites.remove(i);
                return new JSONObject().put("status", true).put("message", "The car was removed from your favourites");
            }
        }
        favourites.put(carId);
        return new JSONObject().put("status", true).put("message", "The car was added to your favourites");
    }

    /**
     * The cars that pass every filter that is set (0, "" or a missing key is not set). The
     * transmission filters only when it names one ("automatic" or "manual"); any other text, such
     * as the "All" button's, means any.
     */
    private JSONObject cars(JSONObject filters) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray cars = table("cars");
        String transmission = filters.optString("transmission");
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.getJSONObject(i);
            JSONObject city = find("cities", car.getInt("city_id"));
            JSONObject model = find("models", car.getInt("model_id"));
            if (below(filters, "min_price", car.optInt("rent_price_day")) || above(filters, "max_price", car.optInt("rent_price_day"))
                    || below(filters, "min_year", car.optInt("year")) || above(filters, "max_year", car.optInt("year"))
                    || differs(filters, "govern_id", city.getInt("govern_id")) || differs(filters, "city_id", city.getInt("id"))
                    || differs(filters, "brand_id", model.getInt("brand_id")) || differs(filters, "model_id", model.getInt("id"))
                    || differs(filters, "owner_id", car.getInt("owner_id"))
                    || (transmission.matches("(?i)automatic|manual") && !transmission.equalsIgnoreCase(car.getString("transmission")))) {
                continue;
            }
            result.put(expand(car, null));
        }
        return success(result);
    }

    private static boolean below(JSONObject filters, String key, int value) {
        return filters.optInt(key) != 0 && value < filters.optInt(key);
    }

    private static boolean above(JSONObject filters, String key, int value) {
        return filters.optInt(key) != 0 && value > filters.optInt(key);
    }

    private static boolean differs(JSONObject filters, String key, int value) {
        return filters.optInt(key) != 0 && value != filters.optInt(key);
    }

    /**
     * Stores a car that UploadCarServices sends: the extras of the registration, the pictures as
     * base64 and the owner's user_id.
     */
    private JSONObject addCar(JSONObject request) throws JSONException {
        JSONObject owner = find("users", request.optInt("user_id", -1));
        if (owner == null) {
            return failure("Unknown user");
        }
        if (find("models", request.optInt("model")) == null || find("cities", request.optInt("city")) == null) {
            return failure("Unknown model or city");
        }
        JSONObject images = new JSONObject();
        for (String picture : new String[]{"cover", "front", "back", "inside1", "inside2", "inside3"}) {
            images.put(picture + "_pic", "data:image/jpeg;base64," + request.getString(picture + "Img"));
        }
        JSONObject documents = new JSONObject();
        for (String document : new String[]{"chassisImg", "licenseFrontImg", "licenseBackImg", "insuranceFrontImg", "insuranceBackImg"}) {
            documents.put(document, request.getString(document));
        }
        JSONObject car = new JSONObject()
                .put("id", table("cars").length() + 1)
                .put("type", request.optString("carType"))
                .put("model_id", request.getInt("model"))
                .put("city_id", request.getInt("city"))
                .put("owner_id", owner.getInt("id"))
                .put("year", request.optString("year"))
                .put("cc", request.optString("cc"))
                .put("mileage", request.optString("mileage"))
                .put("description", request.optString("description"))
                .put("recommended", "no")
                .put("rate", "0")
                .put("num_trips", "0")
                .put("rent_price_day", request.optString("pricePerDay"))
                .put("rent_price_week", request.optString("pricePerWeek"))
                .put("rent_price_month", request.optString("pricePerMonth"))
                .put("transmission", request.optString("transmission"))
                .put("smoking", request.optString("smoking"))
                .put("options", named("option", request.optString("optionSb")))
                .put("accessories", named("accessory", request.optString("accessoriesSb")))
                .put("petrol_electric", new JSONObject()
                        .put("count_doors", request.optString("countOfDoors"))
                        .put("count_seats", request.optString("countOfSeats"))
                        .put("mpg_capacity", request.optString("mpgCapacity"))
                        .put("petrol_type", request.optString("petrolType"))
                        .put("battery_capacity", request.optString("batteryCapacity")))
                .put("comments", new JSONArray())
                .put("images", images)
                .put("documents", documents)
                .put("plate_number", request.getString("plateNumEt"))
                .put("chassis_number", request.getString("chassisNumEt"))
                .put("license_end_date", request.getString("licenseEndDate"))
                .put("govern_id", request.optInt("governmentId"));
        table("cars").put(car);
        return new JSONObject().put("status", true).put("msg", "Your car was uploaded");
    }

    /**
     * A joined list "a,b" as [{kind: {ar_name, en_name}}].
     */
    private static JSONArray named(String kind, String joined) throws JSONException {
        JSONArray list = new JSONArray();
        for (String name : joined.split(",")) {
            if (!name.trim().isEmpty()) {
                list.put(new JSONObject().put(kind, new JSONObject().put("ar_name", name.trim()).put("en_name", name.trim())));
            }
        }
        return list;
    }

    /**
     * A stored car as the app reads it: with its model, city, owner, reviewers and, for a user, whether
     * it is one of that user's favourites; without its documents.
     */
    private JSONObject expand(JSONObject stored, JSONObject user) throws JSONException {
        JSONObject car = new JSONObject(stored.toString());
        car.remove("documents");
        car.put("model", find("models", car.getInt("model_id")));
        car.put("city", find("cities", car.getInt("city_id")));
        car.put("owner_car", person(find("users", car.getInt("owner_id"))));
        JSONArray comments = car.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            comment.put("user_comment", person(find("users", comment.getInt("user_id"))));
        }
        boolean favourite = false;
        JSONArray favourites = user == null ? new JSONArray() : user.getJSONArray("favourites");
        for (int i = 0; i < favourites.length(); i++) {
            favourite |= favourites.getInt(i) == car.getInt("id");
        }
        return car.put("is_favourite", favourite);
    }

    private static JSONObject person(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getInt("id")).put("first_name", user.getString("first_name"))
                .put("last_name", user.getString("last_name")).put("rate", user.getString("rate"))
                .put("image", user.getString("image"));
    }

    private static JSONArray filter(JSONArray rows, String key, int value) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) {
                result.put(rows.getJSONObject(i));
            }
        }
        return result;
    }

    private static JSONObject success(JSONArray result) throws JSONException {
        return new JSONObject().put("status", true).put("result", result);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("status", false).put("msg", message).put("message", message);
    }
}
