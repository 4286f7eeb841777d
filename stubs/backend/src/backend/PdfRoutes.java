package backend;

import java.nio.charset.StandardCharsets;

/** pdf/sample.pdf: a one-page PDF made on request, with the text of "title" (default "Sample"). */
final class PdfRoutes {

    private PdfRoutes() {
    }

    static void register(BackendServer s) {
        s.route("pdf/sample.pdf", r -> pdf(r.params.getOrDefault("title", "Sample").replaceAll("[^A-Za-z0-9 ]", "")));
    }

    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 20 50 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer << /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
