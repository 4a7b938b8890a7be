package com.belvito.entity.UiCompany;

import android.app.Activity;
import android.app.Fragment;
import android.widget.AdapterView;

import com.belvito.entity.pojo.Resume;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Test helper: job seekers who sign in by SMS code and upload and save through the app's own paths (sendCode,
 * jobSeeker/login, base64/image, resume/save ...), each with a session of its own, apart from the app's; and readers
 * of the recruiter's screens.
 */
final class Seekers {
    private Seekers() {
    }

    /** Signs the number in by SMS code; returns the session cookie. */
    static String login(String telephone) throws IOException {
        post("/home/open/sendCode", null, "telephone", telephone);
        String login = post("/home/mobile/jobSeeker/login", null, "telephone", telephone,
                "securityCode", StandInServer.lastSmsCode(telephone));
        return login.replaceAll("(?si).*Set-Cookie: (SID=[^;\\r\\n]*).*", "$1");
    }

    /** Uploads a picture as the app does (base64/image); returns the path the stand-in serves it at. */
    static String upload(String cookie, byte[] png) throws IOException {
        return post("/home/upload/base64/image", cookie, "use", "mien", "suffix", ".png",
                "file", java.util.Base64.getEncoder().encodeToString(png))
                .replaceAll("(?s).*\"imageName\":\"([^\"]*)\".*", "$1");
    }

    /** A PNG picture of one colour, as a camera or the gallery leaves it. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A form POST to the stand-in; returns the whole answer, headers and body. */
    static String post(String path, String cookie, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        StandInServer.start();
        try (Socket socket = new Socket("127.0.0.1", StandInServer.PORT)) {
            OutputStream out = socket.getOutputStream();
            out.write(("POST " + path + " HTTP/1.1\r\nHost: www.recruit.example\r\nConnection: close\r\n"
                    + "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + bytes.length + "\r\n"
                    + (cookie == null ? "" : "Cookie: " + cookie + "\r\n") + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            socket.getInputStream().transferTo(in);
            return in.toString(StandardCharsets.UTF_8);
        }
    }

    /** The names of the resumes a list or grid of the recruiter shows. */
    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Resume) {
                names.add(((Resume) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity main, Class<T> type) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
