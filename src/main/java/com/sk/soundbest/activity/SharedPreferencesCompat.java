/*
 * Saves SharedPreferences edits with Editor.apply when reflection finds that method, and otherwise
 * falls back to Editor.commit, which writes synchronously.
 */
package com.sk.soundbest.activity;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 파일설명 : 하이 버전의 SharedPreferences 클래스 호환
 */

public class SharedPreferencesCompat {	

	// Apply

	private static final Method sApplyMethod = findApplyMethod();

	@SuppressWarnings("rawtypes")
	private static Method findApplyMethod() {
		try {
			Class cls = SharedPreferences.Editor.class;
			// The lookup runs once, when the class loads; a null result means apply is not
			// available.
			return cls.getMethod("apply");
		} catch (NoSuchMethodException unused) {
		}
		return null;
	}

	public static void apply(SharedPreferences.Editor editor) {
		if (sApplyMethod != null) {
			try {
				sApplyMethod.invoke(editor);
				return;
			} catch (InvocationTargetException unused) {
			} catch (IllegalAccessException unused) {
			}
		}
		// Reached when apply is missing or its reflective call threw.
		editor.commit();
	}
}
