/*
 * Holds one list item: an int that the adapter uses as an image resource ID and a title string,
 * both settable after construction.
 */
package org.zenvonor.donttouch;

public class DataProvider {
    private int album;
    private String album_title;

    public DataProvider() {
    }

    public DataProvider(int album, String album_title) {
        this.album = album;
        this.album_title = album_title;
    }

    /**
     * Returns the stored value whatever position is passed.
     */
    public int getAlbum(int position) {
        return album;
    }

    public void setAlbum(int album) {
        this.album = album;

    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

}
