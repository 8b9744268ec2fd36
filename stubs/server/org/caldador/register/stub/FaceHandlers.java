// Part of the local stand-in server: a plain stand-in for the demo program's face service (no face model).
package org.caldador.register.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * The face server that the demo (cn.lansatec.dev.mobilebank) calls through HttpManager at the
 * address of its 设置 (人脸服务器地址): groups of faces, recognition in a group, 1:1 compare and
 * attributes. A plain stand-in, not a face model: the face in an image is the region that differs
 * from the colour of the image's border; two faces are as alike as their 16 x 16 luminance patterns
 * correlate (score 0 to 1); gender is read off the face region's shape, age off its brightness.
 * Table "faceGroups": groupId → {tag, faces: {faceId → {tag, pattern}}}.
 */
final class FaceHandlers implements Routes.Group {
    private static final int SIZE = 16;

    @Override
    public void register(Routes routes) {
        final Store store = routes.store();
        routes.face("group/create", p -> {
            String id = p.need("groupId", "缺少人脸组ID");
            if (store.table("faceGroups").has(id)) throw new ApiError("人脸组已存在: " + id);
            store.table("faceGroups").add(id, Routes.obj("tag", p.str("tag"), "faces", new JsonObject()));
            return new JsonObject();
        });
        routes.face("group/delete", p -> {
            group(store, p);
            store.table("faceGroups").remove(p.str("groupId"));
            return new JsonObject();
        });
        // the faceId sent, or a new one; the reply names the one stored
        routes.face("face/create", p -> {
            JsonObject faces = group(store, p).getAsJsonObject("faces");
            JsonArray pattern = pattern(image(p, "img"));
            String faceId = p.str("faceId");
            if (faceId == null || faceId.trim().isEmpty()) faceId = store.newId();
            faces.add(faceId, Routes.obj("tag", p.str("tag"), "pattern", pattern));
            return Routes.obj("faceId", faceId);
        });
        // the faces of the group, most alike first, at most topN
        routes.face("recognize", p -> {
            JsonObject faces = group(store, p).getAsJsonObject("faces");
            JsonArray probe = pattern(image(p, "img"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (String faceId : faces.keySet()) {
                out.add(Routes.obj("faceId", faceId,
                        "score", score(probe, faces.getAsJsonObject(faceId).getAsJsonArray("pattern"))));
            }
            out.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
            JsonArray top = new JsonArray();
            for (JsonObject face : out.subList(0, Math.min(out.size(), Math.max(0, p.integer("topN", out.size()))))) {
                top.add(face);
            }
            return Routes.obj("faces", top);
        });
        routes.face("compare", p -> Routes.obj("score", score(pattern(image(p, "imgA")), pattern(image(p, "imgB")))));
        // one face at most; none when the image is plain
        routes.face("attribute", p -> {
            BufferedImage img = image(p, "img");
            int[] box = box(img);
            JsonArray faces = new JsonArray();
            if (box != null) {
                int w = box[2] - box[0], h = box[3] - box[1];
                double light = mean(img, box) / 255;
                faces.add(Routes.obj("gender", w * 10 >= h * 9 ? 1 : 2, "age", 18 + (int) Math.round(60 * (1 - light)),
                        "x", box[0], "y", box[1], "width", w, "height", h));
            }
            return Routes.obj("faces", faces);
        });
    }

    private static JsonObject group(Store store, Params p) {
        String id = p.need("groupId", "缺少人脸组ID");
        JsonObject group = store.table("faceGroups").getAsJsonObject(id);
        if (group == null) throw new ApiError("人脸组不存在: " + id);
        return group;
    }

    /** The Base64 image under key, decoded; refused when absent or not an image. */
    private static BufferedImage image(Params p, String key) {
        return IdentityHandlers.photo(p.json(), key, "人脸照片").img;
    }

    /**
     * Bounding box {left, top, right, bottom} of the pixels whose colour differs from the mean
     * colour of the border, sampled on a grid of about 400 x 400 points; null when under 1 % of
     * them differ.
     */
    static int[] box(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        long[] border = new long[3];
        int n = 0;
        for (int x = 0; x < w; x++) {
            n += add(border, img.getRGB(x, 0)) + add(border, img.getRGB(x, h - 1));
        }
        for (int y = 0; y < h; y++) {
            n += add(border, img.getRGB(0, y)) + add(border, img.getRGB(w - 1, y));
        }
        int step = Math.max(1, Math.max(w, h) / 400);
        int left = w, top = h, right = -1, bottom = -1, samples = 0, found = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int rgb = img.getRGB(x, y);
                samples++;
                if (Math.abs((rgb >> 16 & 0xff) - border[0] / n) + Math.abs((rgb >> 8 & 0xff) - border[1] / n)
                        + Math.abs((rgb & 0xff) - border[2] / n) > 60) {
                    found++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        return found * 100 < samples ? null : new int[]{left, top, right, bottom};
    }

    private static int add(long[] sum, int rgb) {
        sum[0] += rgb >> 16 & 0xff;
        sum[1] += rgb >> 8 & 0xff;
        sum[2] += rgb & 0xff;
        return 1;
    }

    private static double luminance(int rgb) {
        return 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
    }

    private static double mean(BufferedImage img, int[] box) {
        double sum = 0;
        for (int y = box[1]; y < box[3]; y++) {
            for (int x = box[0]; x < box[2]; x++) sum += luminance(img.getRGB(x, y));
        }
        return sum / ((box[2] - box[0]) * (box[3] - box[1]));
    }

    /** The face region's mean luminance in 16 x 16 cells, less its mean, to unit length; refused without a face. */
    static JsonArray pattern(BufferedImage img) {
        int[] box = box(img);
        if (box == null) throw new ApiError("图片中未检测到人脸");
        double[] cells = new double[SIZE * SIZE];
        double mean = 0;
        for (int i = 0; i < cells.length; i++) {
            int x0 = box[0] + (box[2] - box[0]) * (i % SIZE) / SIZE, x1 = box[0] + (box[2] - box[0]) * (i % SIZE + 1) / SIZE;
            int y0 = box[1] + (box[3] - box[1]) * (i / SIZE) / SIZE, y1 = box[1] + (box[3] - box[1]) * (i / SIZE + 1) / SIZE;
            cells[i] = mean(img, new int[]{x0, y0, Math.max(x1, x0 + 1), Math.max(y1, y0 + 1)});
            mean += cells[i] / cells.length;
        }
        double length = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
            length += cells[i] * cells[i];
        }
        JsonArray out = new JsonArray();
        for (double c : cells) out.add(length == 0 ? 0 : Math.round(c / Math.sqrt(length) * 1e4) / 1e4);
        return out;
    }

    /** Correlation of two patterns, below 0 as 0, to two decimals. */
    static double score(JsonArray a, JsonArray b) {
        double dot = 0;
        for (int i = 0; i < a.size(); i++) dot += a.get(i).getAsDouble() * b.get(i).getAsDouble();
        return Math.round(Math.max(0, Math.min(1, dot)) * 100) / 100.0;
    }
}
