package com.unity3d.player.host;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Unity engine's host (not a test; started only by `exec:exec@host`, see the README):
 * runs the game inside Robolectric against the server stand-in and reads commands from standard input,
 * one a line:
 *   a Unity call by the activity's private method name and its arguments (autoLogin false, pay 6 Gems s1 r1 o1, exit);
 *   screen | type <id> <text> | click <id> [n] | item <id> <position> | back | wechat <code> | push <type> <message>
 *   | js <interface> <method> [argument] | go <url> | link <id> [n] | ball | until <id> | open <activity class>
 *   | check <text> | network off|on | account <name> <password> [<email>].
 * The WeChat app and a browser are on the device; `wechat <code>` plays WeChat's answer. After each line it
 * runs the main looper until the network is quiet; UnitySendMessage prints each message.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        Driver.start();
        Driver.installWechat();
        Driver.installBrowser();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(words);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            print();
        }
        System.out.flush();
    }

    private static void run(String[] words) {
        String rest = words.length > 2 ? line(words, 2) : "";
        switch (words[0]) {
            case "screen":
                System.out.print(Driver.screen());
                break;
            case "type":
                Driver.type(words[1], rest);
                break;
            case "click":
                Driver.click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                break;
            case "item":
                Driver.item(words[1], Integer.parseInt(words[2]));
                break;
            case "back":
                Driver.back();
                break;
            case "wechat":
                Driver.wechatAnswer(words[1]);
                break;
            case "js":
                if (words.length > 3) {
                    String argument = line(words, 3);
                    Driver.js(words[1], words[2], argument);
                } else {
                    Driver.js(words[1], words[2]);
                }
                break;
            case "go":
                Driver.go(words[1]);
                break;
            case "link":
                Driver.link(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                break;
            case "ball":
                Driver.ball();
                break;
            case "until":
                Driver.until = words[1];
                break;
            case "open":
                Driver.open(words[1]);
                break;
            case "check":
                System.out.println("check: " + Driver.check(line(words, 1)));
                break;
            case "network":
                Driver.network(words[1].equals("on"));
                break;
            case "account":
                GameServer.account(words[1], words[2], words.length > 3 ? words[3] : "");
                break;
            case "push":
                GameServer.pushPrompt(rest, Integer.parseInt(words[1]));
                Driver.settle();
                break;
            default:
                Driver.unity(words[0], (Object[]) Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The words from index from on, joined by one space. */
    private static String line(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private static void print() {
        for (String toast : Driver.newToasts()) {
            System.out.println("toast: " + toast);
        }
    }
}
