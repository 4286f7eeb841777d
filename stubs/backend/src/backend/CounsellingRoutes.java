package backend;

/**
 * Stand-in paths for counselling sessions (seed/counselling.json) and code redeeming. Buying a
 * session uses CourseRoutes' purchase, Razorpay order and lead paths; the EMI request its
 * course/emi path.
 */
final class CounsellingRoutes {

    private CounsellingRoutes() {
    }

    static void register(BackendServer s) {
        s.route("counselling/list", r -> BackendServer.ok(s.seedArray("counselling")));
        // A code unlocks paid content, so the stand-in holds no valid code and refuses every one.
        // The app takes HTTP 200 as redeemed and shows the message of any other 2xx reply.
        s.route("qr-code/validate", r -> {
            String code = r.param("code", "").trim();
            return new BackendServer.Reply(202, BackendServer.envelope(404, code.isEmpty() ? "Please enter a code" : "The code " + code + " is not valid", null));
        });
    }
}
