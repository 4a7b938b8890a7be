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
 * Test helper: job seekers who sign in by SMS code and save their resume through the app's own paths (sendCode,
 * jobSeeker/login, resume/save), each with a session of its own, apart from the app's; and readers of the
 * recruiter's screens.
 */
final class Seekers {
    private Seekers() {
    }

    /** Signs the number in and saves a resume with these form fields; returns the seeker's session cookie. */
    static String save(String telephone, String... form) throws IOException {
        post("/home/open/sendCode", null, "telephone", telephone);
        String login = post("/home/mobile/jobSeeker/login", null, "telephone", telephone,
                "securityCode", StandInServer.lastSmsCode(telephone));
        String cookie = login.replaceAll("(?si).*Set-Cookie: (SID=[^;\\r\\n]*).*", "$1");
        post("/home/mobile/jobSeeker/resume/save", cookie, form);
        return cookie;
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
