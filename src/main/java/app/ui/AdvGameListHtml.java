/*
 * Renders a "recommended games" block as an HTML string: a thin divider, a localized heading, then
 * one row per game showing its icon, name and play count. Each row also has an action link whose
 * label comes from the download state of the game's first package, looked up through
 * DownloadStateTracker. Taps on a row or its link call JavaScript functions on a "dj" object with
 * the resource id and type.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import app.backup.task.DownloadStateTracker;
import app.download.model.DownloadState;
import app.original.detail.BaseHtmlBuilder;
import app.util.StringUtils;

import java.util.List;

public class AdvGameListHtml extends BaseHtmlBuilder {

    /**
     * Must be non-null before buildHtml runs, since the loop iterates it directly; an empty list
     * still yields the heading and an empty row container.
     */
    public List<AdvGameTO> advGames;

    public AdvGameListHtml(Context context, List<AdvGameTO> advGameList) {
        super(context);
        this.advGames = advGameList;
    }

    public String buildHtml() {

        StringBuffer html = new StringBuffer();
        html.append(
                "<div style=\"position:relative;height:1px;background-color:#f0f2f5;left:0;right:0;margin:20px 20px;\"></div>");
        html.append("<div>");
        html.append(String.format("<h3 class=\"hot-cmt\">%s</h3>",
                context.getResources().getString(R.string.game_recommend)));
        html.append("</div>");

        html.append("<div>");

        // An entry with no package detail adds nothing, because its gameSb stays empty.
        for (AdvGameTO advGame : this.advGames) {
            ResourceTO game = advGame.getPackageDetail();
            StringBuffer gameSb = new StringBuffer();
            if (game != null) {
                // The icon URL goes through escapeJs so that quotes or backslashes in it cannot
                // end the JavaScript string literal.
                gameSb.append(
                        String.format(
                                "<div class=\"adv-game of\" onclick=\"javascript:dj.toAdvResDetail('%s','%s');"
                                        + "postIconPosition('%s', '%s', '%s', '%s');"
                                        + "\">",
                                game.getId(), game.getResourceType(), game.getId(), game.getResourceType(),
                                escapeJs(game.getIconUrl()), DiguaApp.density));
                StringUtils.appendFormatted("<img id=\"gameicon_%s\" src=\"%s\" class=\"fl\">",
                        new Object[]{game.getId(), TextUtils.htmlEncode(String.valueOf(game.getIconUrl()))}, gameSb, "<div class=\"adv-game-info fl\">");
                gameSb.append(String.format("<p class=\"p1\">%s</p>", TextUtils.htmlEncode(String.valueOf(game.getName()))));
                StringUtils.appendFormatted("<p class=\"p2\"><span>%s</span></p>",
                        new Object[]{context.getString(R.string.play_num, advGame.getPlayNum())}, gameSb, "</div>");
                String gameStatus = "";
                List<PackageTO> packageTOs = game.getPackages();
                // With no packages there is nothing to download, so the return_non_opt text is
                // shown and no state lookup happens.
                if (packageTOs == null || packageTOs.isEmpty()) {
                    gameStatus = context.getString(R.string.return_non_opt);
                } else {
                    PackageTO packageTO = packageTOs.get(0);
                    Long resourceType = game.getResourceType();
                    DownloadState state = DownloadStateTracker.getDownloadState(context,
                            packageTO.getDownloadUrl(), resourceType, game.getId(), packageTO.getId(),
                            packageTO.getPackageName(), packageTO.getExtension(), packageTO.getVersionCode(), game);
                    // The switch keys on the ordinal, not the constants, so inserting or
                    // reordering DownloadState constants changes which label each state gets.
                    // Ordinals 14 and 20 show the state's own label, 15 and 19 share one string,
                    // and 13 and any other ordinal use the download label.
                    switch (state.ordinal()) {
                        case 13:
                            gameStatus = context.getString(R.string.label_res_download);
                            break;
                        case 14:
                        case 20:
                            gameStatus = state.label;
                            break;
                        case 15:
                        case 19:
                            gameStatus = context.getString(R.string.label_res_ing);
                            break;
                        case 16:
                            gameStatus = context.getString(R.string.label_res_install);
                            break;
                        case 17:
                            gameStatus = context.getString(R.string.label_res_play);
                            break;
                        case 18:
                            gameStatus = context.getString(R.string.label_res_update);
                            break;
                        default:
                            gameStatus = context.getString(R.string.label_res_download);
                            break;
                    }
                }
                // Setting cancelBubble stops a tap on the link from also reaching the row's
                // onclick handler.
                gameSb.append(
                        String.format(
                                "<a id=\"%s\" href=\"javascript:dj.downloadAdvResource('%s');\" onclick=\"javascript:event.cancelBubble=true;return true;\" title=\"\" class=\"download\">%s</a>",
                                game.getId(), game.getId(), gameStatus));
                gameSb.append("<div class=\"divider\"></div>");
                gameSb.append("</div>");
            }
            html.append(gameSb.toString());
        }
        html.append("</div>");
        return html.toString();
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
