/*
 * Stand-in for LibVlcException of the native VLC player library (org.videolan.vlc), which can't be
 * had here: the checked exception LibVLC.getInstance() declares for a player that cannot start.
 */
package org.videolan.vlc;

public class LibVlcException extends Exception {
}
