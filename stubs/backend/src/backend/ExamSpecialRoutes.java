package backend;

/** Exam-special videos (ExamSpecialVideoFragment): the seed list exam_special.json. */
final class ExamSpecialRoutes {

    private ExamSpecialRoutes() {
    }

    static void register(BackendServer s) {
        s.route("exam-special/list", r -> BackendServer.ok(s.seedArray("exam_special")));
    }
}
