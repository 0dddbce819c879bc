/*
 * Keeps app-wide static values: a channel name and a set of application package identifiers, each
 * a public String that can be reassigned, plus two boolean flags.
 */
package org.zenvonor.donttouch;

public class ConfigUrls {

    public static String channel = "Example+Studio+Dev";
    public static String zomb = "com.example.studiob.zombieglider";
    public static String riddle = "com.example.studioa.riddlechallenge";
    public static String prec = "com.example.studioa.PhotoRecover";
    public static String datarecovery = "com.example.studiod.AudioRecovery.VideoRecovery.DataRecovery.PhotoRecovery.recoverphotos";
    public static String spycam = "com.example.studioa.camdetector";
    public static String bgrem = "com.example.studioa.backgroundremover.backgrounderaser.photoeditor";
    public static String tinypng = "com.example.studiod.tinypng.pngconverter.reduceimage.imagesizereduce";
    public static String sigmak = "studiod.signmaker.digitalsignature.signaturemaker.sign";
    public static String dotflow = "com.example.studioa.flow";
    public static String golddetect = "com.example.studiod.metaldetector.golddetector.preciousmetal";
    public static String dogbreed = "org.example.studioe.dogbreedidentifier.dogdetector.dogbreedidentify";
    public static String oldface = "com.example.studioc.oldfaces.makeoldage.makeoldfaces";
    public static String sound = "com.example.studiod.detectsound.noisedetector.sounddetector.classicsound";
    public static String flypanda = "org.example.studioe.FlyingPanda";

    /**
     * These have no initializer and so start as false. They are separate from the same-named
     * fields in AppConfig, so setting one class's flag leaves the other's unchanged.
     */
    public static boolean VIBRATE_ENABLED;
    public static boolean SURFACE_ENABLED;


}
