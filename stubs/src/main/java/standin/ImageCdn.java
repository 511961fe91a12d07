// Stand-in for the image CDN the app's image URLs name (gw.alicdn.com, img.alicdn.com, ...): an
// HTTP server on 127.0.0.1 serving the images kept under standin/imagecdn/ on the class path by
// their URL path. A path with a size suffix "_<w>x<h>" (ImageStrategyDecider's rewrite, maybe
// with ".webp") serves the image scaled to fit that size, as PNG. Phenix's loader maps every
// image host to it through the system property standin.imagecdn.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ImageCdn {
    private static final Pattern SIZED = Pattern.compile("(.+?)_(\\d+)x(\\d+)(\\.webp)?");
    private static String address;

    /** Starts the server once; returns host:port and sets the system property standin.imagecdn. */
    public static synchronized String start() throws IOException {
        if (address == null) {
            address = StandinHttp.start("standin.imagecdn", ImageCdn::serve);
        }
        return address;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            body = read(path);
            Matcher m = SIZED.matcher(path);
            if (body == null && m.matches()) {
                byte[] original = read(m.group(1));
                if (original != null) {
                    body = scale(original, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                }
            }
        } catch (IOException | RuntimeException e) {
            body = null;
        }
        if (body == null) {
            StandinHttp.reply(exchange, 404, null, new byte[0]);
        } else {
            StandinHttp.reply(exchange, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", body);
        }
    }

    private static byte[] read(String path) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        try (InputStream in = ImageCdn.class.getResourceAsStream("/standin/imagecdn" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static byte[] scale(byte[] original, int maxWidth, int maxHeight) throws IOException {
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(original));
        double factor = Math.min(1.0, Math.min((double) maxWidth / image.getWidth(), (double) maxHeight / image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * factor));
        int h = Math.max(1, (int) Math.round(image.getHeight() * factor));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }
}
