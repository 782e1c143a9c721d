// Plain stand-in for the Unity engine's UnityPlayer: a message to the game is printed as one line
// and kept for the host and tests to read.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /**
     * Every message sent, oldest first, as {object, method, param}.
     */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    /**
     * No game receives it here; Unity calls that method on the named object.
     */
    public static void UnitySendMessage(String object, String method, String param) {
        // One lock, so the printed order matches the kept order.
        synchronized (messages) {
            messages.add(new String[]{object, method, param});
            System.out.println("UnitySendMessage " + object + " " + method + " " + param);
        }
    }
}
