package br.com.dormelin.core;

import android.support.v4.media.session.MediaControllerCompat;

import br.com.dormelin.MainActivity;

/**
 * What outlives one screen of the radio: the main activity, the last now-playing cover and title
 * (onResume redraws the strip from them) and the controller of MediaService's session.
 */
public class PlayerState {
    public static MainActivity activity;
    public static String cover;
    public static String title;
    public static MediaControllerCompat controller;
}
