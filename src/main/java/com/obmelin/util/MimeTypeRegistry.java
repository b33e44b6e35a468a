/*
 * Maps file extensions to MIME types and back through two hash maps, filled once by a lazily
 * created shared instance. register adds each pair to both maps. A MIME type keeps the first
 * extension registered for it, but an extension takes the last MIME type registered for it. So the
 * order of the calls in getInstance decides the answer to each lookup. The two public getters
 * return null for null, empty or unregistered keys, and they match keys exactly, case included,
 * with no leading dot.
 */
package com.obmelin.util;

import java.util.HashMap;

/**
 * 文件名与mime类型的转换
 */
public final class MimeTypeRegistry {

    /** Mime类型与扩展名的对应关系 */
    private HashMap<String, String> mimeToExtension;

    /** 扩展名与Mime类型的对应关系 */
    private HashMap<String, String> extensionToMime;

    /** 单例模式 */
    private static MimeTypeRegistry instance;

    /**
     * 构造方法
     */
    private MimeTypeRegistry() {
        // Both maps start empty. The constructor is private and getInstance fills the maps right
        // after creating the instance, so callers only ever see populated tables.
        this.mimeToExtension = new HashMap<String, String>();
        this.extensionToMime = new HashMap<String, String>();
    }

    /**
     * 注册一个mime类型对
     *
     * @param mime 新的mime类型
     *
     * @param extension 该mime类型对应的文件扩展名
     */
    private void register(final String mime, final String extension) {
        // 如果该mime类型已经有过扩展名，仍然反向注册，但是不更新mimeToExtension容器
        if (!this.mimeToExtension.containsKey(mime)) {
            // In this direction the first registration wins. application/msword is registered with
            // doc and then dot, and the map keeps doc, so getExtensionFromMimeType returns doc for
            // it.
            this.mimeToExtension.put(mime, extension);
        }
        // This put is unconditional, so here the last registration wins. An extension registered
        // under two MIME types resolves to the later one, because the earlier mapping is
        // overwritten rather than kept alongside it.
        this.extensionToMime.put(extension, mime);
    }

    /**
     * 通过扩展名得到Mime类型
     *
     * @param extension 扩展名
     *
     * @return Mime类型
     */
    public final String getMimeTypeFromExtension(final String extension) {
        String mimeType = null;

        // Null and empty extensions return null without touching the map. The HashMap lookup is
        // exact and case-sensitive, so callers must pass the bare extension as registered, such as
        // pdf and not .pdf; PDF finds nothing.
        if (extension != null && extension.length() > 0) {
            mimeType = this.extensionToMime.get(extension);
        }

        return mimeType;
    }

    /**
     * 通过Mime类型得到文件扩展名
     *
     * @param mimeType Mime类型
     *
     * @return 该Mime类型的扩展名
     */
    public final String getExtensionFromMimeType(final String mimeType) {
        String extension = null;

        // This is the same guard as the extension lookup. The map answers with the first extension
        // registered for the type: image/jpeg gives jpeg, not jpg or jpe, and text/html gives htm.
        if (mimeType != null && mimeType.length() > 0) {
            extension = this.mimeToExtension.get(mimeType);
        }

        return extension;
    }

    /**
     * 该Mime类型注册类的单例工厂方法
     *
     * @return 共享的Mime注册表
     */
    public static MimeTypeRegistry getInstance() {
        // Creation and all the registrations below sit inside this one branch, so the tables are
        // filled only when the instance is first made. Every later call goes straight to the
        // return.
        if (MimeTypeRegistry.instance == null) {
            // The new object is stored in the static field before the register calls run, and each
            // registration below goes through that field.
            MimeTypeRegistry.instance = new MimeTypeRegistry();

            // 注册Mime类型
            MimeTypeRegistry.instance.register("application/andrew-inset", "ez");
            MimeTypeRegistry.instance.register("application/dsptype", "tsp");
            // spl is registered again later for application/x-futuresplash, which overwrites this
            // entry. getMimeTypeFromExtension("spl") returns application/x-futuresplash, while
            // both MIME types still map back to spl.
            MimeTypeRegistry.instance.register("application/futuresplash", "spl");
            MimeTypeRegistry.instance.register("application/hta", "hta");
            MimeTypeRegistry.instance.register("application/mac-binhex40", "hqx");
            // cpt is reused further down by image/x-corelphotopaint, which replaces this mapping.
            // A lookup of cpt returns the image type, and application/mac-compactpro still maps
            // back to cpt.
            MimeTypeRegistry.instance.register("application/mac-compactpro", "cpt");
            MimeTypeRegistry.instance.register("application/mathematica", "nb");
            MimeTypeRegistry.instance.register("application/msaccess", "mdb");
            MimeTypeRegistry.instance.register("application/oda", "oda");
            MimeTypeRegistry.instance.register("application/ogg", "ogg");
            MimeTypeRegistry.instance.register("application/pdf", "pdf");
            MimeTypeRegistry.instance.register("application/pgp-keys", "key");
            MimeTypeRegistry.instance.register("application/pgp-signature", "pgp");
            MimeTypeRegistry.instance.register("application/pics-rules", "prf");
            MimeTypeRegistry.instance.register("application/rar", "rar");
            MimeTypeRegistry.instance.register("application/rdf+xml", "rdf");
            MimeTypeRegistry.instance.register("application/rss+xml", "rss");
            MimeTypeRegistry.instance.register("application/zip", "zip");
            // apk appears only here, so this pair resolves the same way in both directions.
            MimeTypeRegistry.instance.register("application/vnd.android.package-archive", "apk");
            MimeTypeRegistry.instance.register("application/dpk", "dpk");
            MimeTypeRegistry.instance.register("application/dar", "dar");
            MimeTypeRegistry.instance.register("application/vnd.cinderella", "cdy");
            MimeTypeRegistry.instance.register("application/vnd.ms-pki.stl", "stl");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.database", "odb");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.formula", "odf");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.graphics", "odg");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.graphics-template", "otg");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.image", "odi");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.spreadsheet", "ods");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.spreadsheet-template", "ots");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.text", "odt");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.text-master", "odm");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.text-template", "ott");
            MimeTypeRegistry.instance.register("application/vnd.oasis.opendocument.text-web", "oth");
            MimeTypeRegistry.instance.register("application/msword", "doc");
            // dot joins doc under application/msword. Both extensions resolve to the type, but the
            // type resolves back only to doc, because register keeps the first extension.
            MimeTypeRegistry.instance.register("application/msword", "dot");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "dotx");
            MimeTypeRegistry.instance.register("application/vnd.ms-excel", "xls");
            // xls and xlt both resolve to application/vnd.ms-excel. The type resolves back to xls,
            // the one registered first.
            MimeTypeRegistry.instance.register("application/vnd.ms-excel", "xlt");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.template", "xltx");
            // Three extensions share application/vnd.ms-powerpoint. ppt is the one returned for
            // the type; pot and pps work only in the extension-to-type direction.
            MimeTypeRegistry.instance.register("application/vnd.ms-powerpoint", "ppt");
            MimeTypeRegistry.instance.register("application/vnd.ms-powerpoint", "pot");
            MimeTypeRegistry.instance.register("application/vnd.ms-powerpoint", "pps");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.presentationml.template", "potx");
            MimeTypeRegistry.instance.register(
                    "application/vnd.openxmlformats-officedocument.presentationml.slideshow", "ppsx");
            MimeTypeRegistry.instance.register("application/vnd.rim.cod", "cod");
            MimeTypeRegistry.instance.register("application/vnd.smaf", "mmf");
            MimeTypeRegistry.instance.register("application/vnd.stardivision.calc", "sdc");
            MimeTypeRegistry.instance.register("application/vnd.stardivision.draw", "sda");
            MimeTypeRegistry.instance.register("application/vnd.stardivision.impress", "sdd");
            // sdp is added to application/vnd.stardivision.impress after sdd, so the type still
            // yields sdd and sdp only resolves forward.
            MimeTypeRegistry.instance.register("application/vnd.stardivision.impress", "sdp");
            MimeTypeRegistry.instance.register("application/vnd.stardivision.math", "smf");
            MimeTypeRegistry.instance.register("application/vnd.stardivision.writer", "sdw");
            // vor joins sdw under application/vnd.stardivision.writer. The writer type keeps sdw
            // as its extension.
            MimeTypeRegistry.instance.register("application/vnd.stardivision.writer", "vor");
            MimeTypeRegistry.instance.register("application/vnd.stardivision.writer-global", "sgl");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.calc", "sxc");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.calc.template", "stc");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.draw", "sxd");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.draw.template", "std");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.impress", "sxi");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.impress.template", "sti");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.math", "sxm");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.writer", "sxw");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.writer.global", "sxg");
            MimeTypeRegistry.instance.register("application/vnd.sun.xml.writer.template", "stw");
            MimeTypeRegistry.instance.register("application/vnd.visio", "vsd");
            MimeTypeRegistry.instance.register("application/x-abiword", "abw");
            MimeTypeRegistry.instance.register("application/x-apple-diskimage", "dmg");
            MimeTypeRegistry.instance.register("application/x-bcpio", "bcpio");
            MimeTypeRegistry.instance.register("application/x-bittorrent", "torrent");
            MimeTypeRegistry.instance.register("application/x-cdf", "cdf");
            MimeTypeRegistry.instance.register("application/x-cdlink", "vcd");
            MimeTypeRegistry.instance.register("application/x-chess-pgn", "pgn");
            MimeTypeRegistry.instance.register("application/x-cpio", "cpio");
            MimeTypeRegistry.instance.register("application/x-debian-package", "deb");
            // udeb resolves to application/x-debian-package, and that type maps back to deb.
            MimeTypeRegistry.instance.register("application/x-debian-package", "udeb");
            MimeTypeRegistry.instance.register("application/x-director", "dcr");
            MimeTypeRegistry.instance.register("application/x-director", "dir");
            // dcr, dir and dxr all resolve to application/x-director. Only dcr, the first, is
            // returned for the type.
            MimeTypeRegistry.instance.register("application/x-director", "dxr");
            MimeTypeRegistry.instance.register("application/x-dms", "dms");
            MimeTypeRegistry.instance.register("application/x-doom", "wad");
            MimeTypeRegistry.instance.register("application/x-dvi", "dvi");
            MimeTypeRegistry.instance.register("application/x-flac", "flac");
            MimeTypeRegistry.instance.register("application/x-font", "pfa");
            MimeTypeRegistry.instance.register("application/x-font", "pfb");
            MimeTypeRegistry.instance.register("application/x-font", "gsf");
            MimeTypeRegistry.instance.register("application/x-font", "pcf");
            // application/x-font maps back to pfa, its first extension. pcf.Z keeps a dot inside
            // the key, so it matches only when the caller passes the whole compound suffix pcf.Z,
            // not just Z or pcf.
            MimeTypeRegistry.instance.register("application/x-font", "pcf.Z");
            MimeTypeRegistry.instance.register("application/x-freemind", "mm");
            // This is the second registration of spl, and it replaces application/futuresplash as
            // the answer for spl. application/x-futuresplash has no earlier extension, so it also
            // maps to spl.
            MimeTypeRegistry.instance.register("application/x-futuresplash", "spl");
            MimeTypeRegistry.instance.register("application/x-gnumeric", "gnumeric");
            MimeTypeRegistry.instance.register("application/x-go-sgf", "sgf");
            MimeTypeRegistry.instance.register("application/x-graphing-calculator", "gcf");
            MimeTypeRegistry.instance.register("application/x-gtar", "gtar");
            MimeTypeRegistry.instance.register("application/x-gtar", "tgz");
            // tgz and taz resolve to application/x-gtar like gtar itself. The type resolves back
            // to gtar.
            MimeTypeRegistry.instance.register("application/x-gtar", "taz");
            MimeTypeRegistry.instance.register("application/x-hdf", "hdf");
            MimeTypeRegistry.instance.register("application/x-ica", "ica");
            MimeTypeRegistry.instance.register("application/x-internet-signup", "ins");
            MimeTypeRegistry.instance.register("application/x-internet-signup", "isp");
            MimeTypeRegistry.instance.register("application/x-iphone", "iii");
            MimeTypeRegistry.instance.register("application/x-iso9660-image", "iso");
            MimeTypeRegistry.instance.register("application/x-jmol", "jmz");
            MimeTypeRegistry.instance.register("application/x-kchart", "chrt");
            MimeTypeRegistry.instance.register("application/x-killustrator", "kil");
            MimeTypeRegistry.instance.register("application/x-koan", "skp");
            MimeTypeRegistry.instance.register("application/x-koan", "skd");
            MimeTypeRegistry.instance.register("application/x-koan", "skt");
            MimeTypeRegistry.instance.register("application/x-koan", "skm");
            MimeTypeRegistry.instance.register("application/x-kpresenter", "kpr");
            MimeTypeRegistry.instance.register("application/x-kpresenter", "kpt");
            MimeTypeRegistry.instance.register("application/x-kspread", "ksp");
            MimeTypeRegistry.instance.register("application/x-kword", "kwd");
            MimeTypeRegistry.instance.register("application/x-kword", "kwt");
            MimeTypeRegistry.instance.register("application/x-latex", "latex");
            MimeTypeRegistry.instance.register("application/x-lha", "lha");
            MimeTypeRegistry.instance.register("application/x-lzh", "lzh");
            MimeTypeRegistry.instance.register("application/x-lzx", "lzx");
            MimeTypeRegistry.instance.register("application/x-maker", "frm");
            MimeTypeRegistry.instance.register("application/x-maker", "maker");
            MimeTypeRegistry.instance.register("application/x-maker", "frame");
            MimeTypeRegistry.instance.register("application/x-maker", "fb");
            MimeTypeRegistry.instance.register("application/x-maker", "book");
            // application/x-maker has six extensions registered in a row. Each one resolves to the
            // type, and the type resolves only to frm.
            MimeTypeRegistry.instance.register("application/x-maker", "fbdoc");
            MimeTypeRegistry.instance.register("application/x-mif", "mif");
            MimeTypeRegistry.instance.register("application/x-ms-wmd", "wmd");
            MimeTypeRegistry.instance.register("application/x-ms-wmz", "wmz");
            MimeTypeRegistry.instance.register("application/x-msi", "msi");
            MimeTypeRegistry.instance.register("application/x-ns-proxy-autoconfig", "pac");
            MimeTypeRegistry.instance.register("application/x-nwc", "nwc");
            MimeTypeRegistry.instance.register("application/x-object", "o");
            MimeTypeRegistry.instance.register("application/x-oz-application", "oza");
            MimeTypeRegistry.instance.register("application/x-pkcs12", "p12");
            MimeTypeRegistry.instance.register("application/x-pkcs7-certreqresp", "p7r");
            MimeTypeRegistry.instance.register("application/x-pkcs7-crl", "crl");
            MimeTypeRegistry.instance.register("application/x-quicktimeplayer", "qtl");
            MimeTypeRegistry.instance.register("application/x-shar", "shar");
            MimeTypeRegistry.instance.register("application/x-shockwave-flash", "swf");
            MimeTypeRegistry.instance.register("application/x-stuffit", "sit");
            MimeTypeRegistry.instance.register("application/x-sv4cpio", "sv4cpio");
            MimeTypeRegistry.instance.register("application/x-sv4crc", "sv4crc");
            MimeTypeRegistry.instance.register("application/x-tar", "tar");
            MimeTypeRegistry.instance.register("application/x-texinfo", "texinfo");
            MimeTypeRegistry.instance.register("application/x-texinfo", "texi");
            MimeTypeRegistry.instance.register("application/x-troff", "t");
            MimeTypeRegistry.instance.register("application/x-troff", "roff");
            MimeTypeRegistry.instance.register("application/x-troff-man", "man");
            MimeTypeRegistry.instance.register("application/x-ustar", "ustar");
            MimeTypeRegistry.instance.register("application/x-wais-source", "src");
            MimeTypeRegistry.instance.register("application/x-wingz", "wz");
            MimeTypeRegistry.instance.register("application/x-webarchive", "webarchive");
            MimeTypeRegistry.instance.register("application/x-x509-ca-cert", "crt");
            // crt was just registered for the CA certificate type. This call overwrites it, so crt
            // now resolves to application/x-x509-user-cert, while each of the two types still maps
            // back to crt.
            MimeTypeRegistry.instance.register("application/x-x509-user-cert", "crt");
            MimeTypeRegistry.instance.register("application/x-xcf", "xcf");
            MimeTypeRegistry.instance.register("application/x-xfig", "fig");
            MimeTypeRegistry.instance.register("application/xhtml+xml", "xhtml");
            // 3gpp is registered again later for video/3gpp, so the extension lookup returns
            // video/3gpp. audio/3gpp still maps back to 3gpp.
            MimeTypeRegistry.instance.register("audio/3gpp", "3gpp");
            MimeTypeRegistry.instance.register("audio/amr", "amr");
            MimeTypeRegistry.instance.register("audio/basic", "snd");
            MimeTypeRegistry.instance.register("audio/midi", "mid");
            MimeTypeRegistry.instance.register("audio/midi", "midi");
            MimeTypeRegistry.instance.register("audio/midi", "kar");
            MimeTypeRegistry.instance.register("audio/midi", "xmf");
            MimeTypeRegistry.instance.register("audio/mobile-xmf", "mxmf");
            // audio/mpeg is first registered here with mpga.
            // getExtensionFromMimeType("audio/mpeg") therefore returns mpga, even though mpega,
            // mp2, mp3 and m4a are also mapped to it below.
            MimeTypeRegistry.instance.register("audio/mpeg", "mpga");
            MimeTypeRegistry.instance.register("audio/mpeg", "mpega");
            MimeTypeRegistry.instance.register("audio/mpeg", "mp2");
            MimeTypeRegistry.instance.register("audio/mpeg", "mp3");
            MimeTypeRegistry.instance.register("audio/aac", "aac");
            // audio/mpeg already has mpga as its extension, so this call only adds the m4a to
            // audio/mpeg direction.
            MimeTypeRegistry.instance.register("audio/mpeg", "m4a");
            MimeTypeRegistry.instance.register("audio/mpegurl", "m3u");
            MimeTypeRegistry.instance.register("audio/prs.sid", "sid");
            MimeTypeRegistry.instance.register("audio/x-aiff", "aif");
            MimeTypeRegistry.instance.register("audio/x-aiff", "aiff");
            MimeTypeRegistry.instance.register("audio/x-aiff", "aifc");
            MimeTypeRegistry.instance.register("audio/x-gsm", "gsm");
            // m3u was first registered for audio/mpegurl. This overwrites it, so m3u resolves to
            // audio/x-mpegurl, while audio/mpegurl still maps back to m3u.
            MimeTypeRegistry.instance.register("audio/x-mpegurl", "m3u");
            MimeTypeRegistry.instance.register("audio/x-ms-wma", "wma");
            MimeTypeRegistry.instance.register("audio/x-ms-wax", "wax");
            // ra, rm and ram all start out here under audio/x-pn-realaudio, but later calls
            // overwrite all three. ra and ram end at audio/vnd.rn-realaudio and rm at
            // video/vnd.rn-realmedia. audio/x-pn-realaudio still maps back to ra.
            MimeTypeRegistry.instance.register("audio/x-pn-realaudio", "ra");
            MimeTypeRegistry.instance.register("audio/x-pn-realaudio", "rm");
            MimeTypeRegistry.instance.register("audio/x-pn-realaudio", "ram");
            // ra moves to audio/x-realaudio here, but only until the vnd.rn-realaudio registration
            // near the end replaces it again. audio/x-realaudio still maps to ra.
            MimeTypeRegistry.instance.register("audio/x-realaudio", "ra");
            MimeTypeRegistry.instance.register("audio/x-scpls", "pls");
            MimeTypeRegistry.instance.register("audio/x-sd2", "sd2");
            MimeTypeRegistry.instance.register("audio/x-wav", "wav");
            // bmp is registered again for image/x-ms-bmp further down, so the extension lookup
            // returns image/x-ms-bmp. image/bmp still maps to bmp.
            MimeTypeRegistry.instance.register("image/bmp", "bmp");
            MimeTypeRegistry.instance.register("image/gif", "gif");
            MimeTypeRegistry.instance.register("image/ico", "cur");
            // ico first resolves to image/ico, and image/x-icon later replaces that. cur stays
            // with image/ico, and image/ico maps back to cur, its first extension.
            MimeTypeRegistry.instance.register("image/ico", "ico");
            MimeTypeRegistry.instance.register("image/ief", "ief");
            // jpeg is registered first for image/jpeg, so that type yields jpeg. jpg and jpe
            // resolve to image/jpeg only in the forward direction.
            MimeTypeRegistry.instance.register("image/jpeg", "jpeg");
            MimeTypeRegistry.instance.register("image/jpeg", "jpg");
            MimeTypeRegistry.instance.register("image/jpeg", "jpe");
            MimeTypeRegistry.instance.register("image/pcx", "pcx");
            MimeTypeRegistry.instance.register("image/png", "png");
            MimeTypeRegistry.instance.register("image/svg+xml", "svg");
            MimeTypeRegistry.instance.register("image/svg+xml", "svgz");
            // image/tiff keeps tiff, and tif only resolves forward. image/svg+xml just above works
            // the same way with svg and svgz.
            MimeTypeRegistry.instance.register("image/tiff", "tiff");
            MimeTypeRegistry.instance.register("image/tiff", "tif");
            MimeTypeRegistry.instance.register("image/vnd.djvu", "djvu");
            MimeTypeRegistry.instance.register("image/vnd.djvu", "djv");
            MimeTypeRegistry.instance.register("image/vnd.wap.wbmp", "wbmp");
            MimeTypeRegistry.instance.register("image/x-cmu-raster", "ras");
            MimeTypeRegistry.instance.register("image/x-coreldraw", "cdr");
            MimeTypeRegistry.instance.register("image/x-coreldrawpattern", "pat");
            MimeTypeRegistry.instance.register("image/x-coreldrawtemplate", "cdt");
            // This replaces application/mac-compactpro as the type for cpt.
            MimeTypeRegistry.instance.register("image/x-corelphotopaint", "cpt");
            // This replaces image/ico as the type for ico. image/x-icon had no extension yet, so
            // it maps to ico.
            MimeTypeRegistry.instance.register("image/x-icon", "ico");
            MimeTypeRegistry.instance.register("image/x-jg", "art");
            MimeTypeRegistry.instance.register("image/x-jng", "jng");
            // bmp now resolves to image/x-ms-bmp instead of image/bmp.
            MimeTypeRegistry.instance.register("image/x-ms-bmp", "bmp");
            MimeTypeRegistry.instance.register("image/x-photoshop", "psd");
            MimeTypeRegistry.instance.register("image/x-portable-anymap", "pnm");
            MimeTypeRegistry.instance.register("image/x-portable-bitmap", "pbm");
            MimeTypeRegistry.instance.register("image/x-portable-graymap", "pgm");
            MimeTypeRegistry.instance.register("image/x-portable-pixmap", "ppm");
            MimeTypeRegistry.instance.register("image/x-rgb", "rgb");
            MimeTypeRegistry.instance.register("image/x-xbitmap", "xbm");
            MimeTypeRegistry.instance.register("image/x-xpixmap", "xpm");
            MimeTypeRegistry.instance.register("image/x-xwindowdump", "xwd");
            MimeTypeRegistry.instance.register("model/iges", "igs");
            MimeTypeRegistry.instance.register("model/iges", "iges");
            MimeTypeRegistry.instance.register("model/mesh", "msh");
            MimeTypeRegistry.instance.register("model/mesh", "mesh");
            MimeTypeRegistry.instance.register("model/mesh", "silo");
            MimeTypeRegistry.instance.register("text/calendar", "ics");
            MimeTypeRegistry.instance.register("text/calendar", "icz");
            MimeTypeRegistry.instance.register("text/comma-separated-values", "csv");
            MimeTypeRegistry.instance.register("text/css", "css");
            // text/html takes htm because it is registered before html. Both extensions resolve to
            // text/html.
            MimeTypeRegistry.instance.register("text/html", "htm");
            MimeTypeRegistry.instance.register("text/html", "html");
            MimeTypeRegistry.instance.register("text/h323", "323");
            MimeTypeRegistry.instance.register("text/iuls", "uls");
            MimeTypeRegistry.instance.register("text/mathml", "mml");
            // text/plain takes txt. asc, text, diff, po and the lrc entry at the end resolve to
            // text/plain only in the forward direction.
            MimeTypeRegistry.instance.register("text/plain", "txt");
            MimeTypeRegistry.instance.register("text/plain", "asc");
            MimeTypeRegistry.instance.register("text/plain", "text");
            MimeTypeRegistry.instance.register("text/plain", "diff");
            MimeTypeRegistry.instance.register("text/plain", "po");
            MimeTypeRegistry.instance.register("text/richtext", "rtx");
            MimeTypeRegistry.instance.register("text/rtf", "rtf");
            MimeTypeRegistry.instance.register("text/texmacs", "ts");
            MimeTypeRegistry.instance.register("text/text", "phps");
            MimeTypeRegistry.instance.register("text/tab-separated-values", "tsv");
            MimeTypeRegistry.instance.register("text/xml", "xml");
            MimeTypeRegistry.instance.register("text/x-bibtex", "bib");
            MimeTypeRegistry.instance.register("text/x-boo", "boo");
            MimeTypeRegistry.instance.register("text/x-c++hdr", "h++");
            // text/x-c++hdr keeps h++, its first extension. hpp, hxx and hh only resolve forward.
            MimeTypeRegistry.instance.register("text/x-c++hdr", "hpp");
            MimeTypeRegistry.instance.register("text/x-c++hdr", "hxx");
            MimeTypeRegistry.instance.register("text/x-c++hdr", "hh");
            MimeTypeRegistry.instance.register("text/x-c++src", "c++");
            // text/x-c++src keeps c++ as its extension. cpp and cxx resolve to it but are never
            // returned for the type.
            MimeTypeRegistry.instance.register("text/x-c++src", "cpp");
            MimeTypeRegistry.instance.register("text/x-c++src", "cxx");
            MimeTypeRegistry.instance.register("text/x-chdr", "h");
            MimeTypeRegistry.instance.register("text/x-component", "htc");
            MimeTypeRegistry.instance.register("text/x-csh", "csh");
            MimeTypeRegistry.instance.register("text/x-csrc", "c");
            MimeTypeRegistry.instance.register("text/x-dsrc", "d");
            MimeTypeRegistry.instance.register("text/x-haskell", "hs");
            MimeTypeRegistry.instance.register("text/x-java", "java");
            MimeTypeRegistry.instance.register("text/x-literate-haskell", "lhs");
            MimeTypeRegistry.instance.register("text/x-moc", "moc");
            MimeTypeRegistry.instance.register("text/x-pascal", "p");
            MimeTypeRegistry.instance.register("text/x-pascal", "pas");
            MimeTypeRegistry.instance.register("text/x-pcs-gcd", "gcd");
            MimeTypeRegistry.instance.register("text/x-setext", "etx");
            MimeTypeRegistry.instance.register("text/x-tcl", "tcl");
            MimeTypeRegistry.instance.register("text/x-tex", "tex");
            MimeTypeRegistry.instance.register("text/x-tex", "ltx");
            MimeTypeRegistry.instance.register("text/x-tex", "sty");
            // text/x-tex keeps tex. ltx, sty and cls all resolve to text/x-tex.
            MimeTypeRegistry.instance.register("text/x-tex", "cls");
            MimeTypeRegistry.instance.register("text/x-vcalendar", "vcs");
            MimeTypeRegistry.instance.register("text/x-vcard", "vcf");
            // 3gpp now resolves to video/3gpp, replacing audio/3gpp. video/3gpp has no earlier
            // extension, so it also maps to 3gpp, and 3gp and 3g2 only resolve forward.
            MimeTypeRegistry.instance.register("video/3gpp", "3gpp");
            MimeTypeRegistry.instance.register("video/3gpp", "3gp");
            MimeTypeRegistry.instance.register("video/3gpp", "3g2");
            MimeTypeRegistry.instance.register("video/dl", "dl");
            MimeTypeRegistry.instance.register("video/dv", "dif");
            MimeTypeRegistry.instance.register("video/dv", "dv");
            MimeTypeRegistry.instance.register("video/fli", "fli");
            MimeTypeRegistry.instance.register("video/m4v", "m4v");
            // video/mpeg keeps mpeg as its extension, and mpg and mpe only resolve forward.
            MimeTypeRegistry.instance.register("video/mpeg", "mpeg");
            MimeTypeRegistry.instance.register("video/mpeg", "mpg");
            MimeTypeRegistry.instance.register("video/mpeg", "mpe");
            MimeTypeRegistry.instance.register("video/mp4", "mp4");
            // VOB only adds the VOB to video/mpeg direction. It is stored in upper case, so a
            // lookup of vob returns null.
            MimeTypeRegistry.instance.register("video/mpeg", "VOB");
            MimeTypeRegistry.instance.register("video/quicktime", "qt");
            // video/quicktime keeps qt. mov resolves to it but is not returned for the type.
            MimeTypeRegistry.instance.register("video/quicktime", "mov");
            MimeTypeRegistry.instance.register("video/vnd.mpegurl", "mxu");
            MimeTypeRegistry.instance.register("video/x-la-asf", "lsf");
            MimeTypeRegistry.instance.register("video/x-la-asf", "lsx");
            MimeTypeRegistry.instance.register("video/x-mng", "mng");
            MimeTypeRegistry.instance.register("video/x-ms-asf", "asf");
            MimeTypeRegistry.instance.register("video/x-ms-asf", "asx");
            MimeTypeRegistry.instance.register("video/x-ms-wm", "wm");
            MimeTypeRegistry.instance.register("video/x-ms-wmv", "wmv");
            MimeTypeRegistry.instance.register("video/x-ms-wmx", "wmx");
            MimeTypeRegistry.instance.register("video/x-ms-wvx", "wvx");
            MimeTypeRegistry.instance.register("video/x-msvideo", "avi");
            MimeTypeRegistry.instance.register("video/x-sgi-movie", "movie");
            MimeTypeRegistry.instance.register("x-conference/x-cooltalk", "ice");
            MimeTypeRegistry.instance.register("x-epoc/x-sisx-app", "sisx");
            MimeTypeRegistry.instance.register("video/vnd.rn-realmedia", "rmvb");
            // rmvb was registered first for video/vnd.rn-realmedia, so the type maps to rmvb. rm
            // now resolves to this video type, replacing audio/x-pn-realaudio.
            MimeTypeRegistry.instance.register("video/vnd.rn-realmedia", "rm");
            MimeTypeRegistry.instance.register("video/vnd.rn-realvideo", "rv");
            MimeTypeRegistry.instance.register("video/x-flv", "flv");
            // hlv resolves to video/x-flv, which keeps flv as its extension.
            MimeTypeRegistry.instance.register("video/x-flv", "hlv");
            MimeTypeRegistry.instance.register("video/x-matroska", "mkv");
            // These two calls are the last registrations of ra and ram, so audio/vnd.rn-realaudio
            // is what lookups of either extension return. The type maps back to ra.
            MimeTypeRegistry.instance.register("audio/vnd.rn-realaudio", "ra");
            MimeTypeRegistry.instance.register("audio/vnd.rn-realaudio", "ram");
            // lrc resolves to text/plain, but text/plain already has txt, so the type never yields
            // lrc.
            MimeTypeRegistry.instance.register("text/plain", "lrc");

        }
        // Every call after the first returns the same instance, with its tables unchanged.
        return MimeTypeRegistry.instance;
    }
}
