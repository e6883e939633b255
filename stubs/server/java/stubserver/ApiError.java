// Stand-in for the GoToShop backend, written for local runs and tests: not the real server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** An error reply in the {"error", "error_description"} shape that api/ErrorHandler.java reads. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String error;
    final JsonElement description;

    ApiError(int status, String error, JsonElement description) {
        super(error + ": " + description);
        this.status = status;
        this.error = error;
        this.description = description;
    }

    ApiError(int status, String error, String description) {
        this(status, error, new JsonPrimitive(description));
    }

    JsonObject body() {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.add("error_description", description);
        return o;
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "not_found", what + " not found");
    }

    static ApiError unauthorized(String why) {
        return new ApiError(401, "unauthorized", why);
    }

    static ApiError forbidden(String why) {
        return new ApiError(403, "unauthorized", why);
    }

    static ApiError invalid(String why) {
        return new ApiError(400, "invalid_request", why);
    }

    /** invalid_request with a field map (name / username / password ... -> message), as UserErrorDescriptor reads it. */
    static ApiError invalidFields(Map<String, String> fields) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) d.addProperty(e.getKey(), e.getValue());
        return new ApiError(400, "invalid_request", d);
    }
}
