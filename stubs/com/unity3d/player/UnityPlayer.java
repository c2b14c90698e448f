// Stand-in for Unity's UnityPlayer: the Unity engine is not rebuilt here, so a message to a Unity
// object is logged (tag "Unity") as what Unity would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
	}
}
