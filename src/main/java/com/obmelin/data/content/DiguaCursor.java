/*
 * Converts lists of ResourceTO objects into MatrixCursor rows and wraps the result so a bundle of
 * extras travels with the cursor. fillCursor builds one row per item in the COMMON_DIR_COLUMNS
 * layout. Game, software and netgame items are skipped when invalid or already emitted by id,
 * while dir and comment rows are padded with nulls. Most rows start with the five common values
 * from resourceToRow, then type-specific fields whose order must match DataContract's column
 * arrays. The item-cursor builders append detail fields after the directory fields for a single
 * resource.
 */
package com.obmelin.data.content;

import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.obmelin.data.DataContract;
import com.obmelin.data.to.CommentTO;
import com.obmelin.data.to.DataDirTO;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.type.DataType;
import com.obmelin.util.DateUtil;
import com.obmelin.util.LOG;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiguaCursor extends CursorWrapper {

    /**
     * Kept as a field so isClosed can check the underlying cursor directly.
     */
    protected final MatrixCursor mOutput;
    protected final Bundle mExtras;

    public DiguaCursor(MatrixCursor output, Bundle extras) {
        super(output);
        mOutput = output;
        mExtras = extras;
    }

    @Override
    public Bundle getExtras() {
        final Bundle extras;
        if (mExtras == null) {
            extras = Bundle.EMPTY;
        } else {
            extras = new Bundle();
            extras.putAll(mExtras);
        }

        return extras;
    }

    @Override
    public void setExtras(Bundle bundle) {
        // Merges into the stored bundle instead of replacing it; keys in bundle overwrite keys
        // already there.
        mExtras.putAll(bundle);
    }

    @Override
    public boolean isClosed() {
        // Reports closed when there is no underlying cursor, that cursor is closed, or the wrapper
        // itself is closed.
        return mOutput == null || mOutput.isClosed() || super.isClosed();
    }

    public static DiguaCursor fillCursor(List<ResourceTO> data, Bundle extras) {
        MatrixCursor mc = new MatrixCursor(DataContract.COMMON_DIR_COLUMNS);
        resourceToDirCursor(mc, data);
        return new DiguaCursor(mc, extras);
    }

    /**
     * Builds a one-row cursor with the type's full column set; for any type other than the three
     * handled the result is null.
     */
    private static MatrixCursor resourceToItemCursor(ResourceTO item) {
        MatrixCursor cursor = null;
        MatrixCursor.RowBuilder itemRow = null;

        switch (item.dataType) {
        case Game:
            cursor = new MatrixCursor(DataContract.GAME_COLUMNS);
            itemRow = cursor.newRow();
            resourceToRow(item, itemRow);
            gameToItemRow((GameTO) item, itemRow);
            break;
        case Software:
            cursor = new MatrixCursor(DataContract.SOFTWARE_COLUMNS);
            itemRow = cursor.newRow();
            resourceToRow(item, itemRow);
            softwareToItemRow((SoftwareTO) item, itemRow);
            break;
        case Netgame:
            cursor = new MatrixCursor(DataContract.NETGAME_COLUMNS);
            itemRow = cursor.newRow();
            resourceToRow(item, itemRow);
            netgameToItemRow((NetgameTO) item, itemRow);
            break;
        }

        return cursor;
    }

    private static void softwareToItemRow(SoftwareTO g, MatrixCursor.RowBuilder row) {
        softwareToDirRow(row, g);
        row.add(g.badRatingCnt);
        row.add(g.goodRatingCnt);
        row.add(g.categoryId);
        row.add(g.resourceTypeName);

        row.add(g.desc);
        row.add(g.hotCnt);
        row.add(g.language);
        row.add(g.publishDate);

        // Snapshot URLs are stored as one string column joined with ';'.
        row.add(TextUtils.join(";", g.snapshots.toArray()));
    }

    private static void netgameToItemRow(NetgameTO g, MatrixCursor.RowBuilder row) {
        netgameToDirRow(row, g);
        row.add(g.badRatingCnt);
        row.add(g.goodRatingCnt);
        row.add(g.categoryId);
        row.add(g.resourceTypeName);

        row.add(g.desc);
        row.add(g.hotCnt);
        row.add(g.language);
        row.add(g.publishDate);

        row.add(TextUtils.join(";", g.snapshots.toArray()));
    }

    /**
     * Values go in order: the fifteen directory fields, then eight detail values, then the
     * snapshots column, matching GAME_COLUMNS.
     */
    private static void gameToItemRow(GameTO g, MatrixCursor.RowBuilder row) {
        gameToDirRow(row, g);
        row.add(g.badRatingCnt);
        row.add(g.goodRatingCnt);
        row.add(g.categoryId);
        row.add(g.resourceTypeName);

        row.add(g.desc);
        row.add(g.hotCnt);
        row.add(g.language);

        row.add(g.publishDate);

        row.add(TextUtils.join(";", g.snapshots.toArray()));

    }

    private static void resourceToDirCursor(MatrixCursor cursor, List<ResourceTO> list) {
        MatrixCursor.RowBuilder row;
        // Ids already emitted as game, software or netgame rows; dir and comment items are never
        // checked against it.
        Set<String> preDir = new HashSet<String>();
        for (ResourceTO t : list) {
            if (t.dataType == DataType.Game || t.dataType == DataType.Software || t.dataType == DataType.Netgame) {
                // For example, a second game with id "a" is dropped, and any such item with
                // isValid 0 is dropped even on first sight.
                if (preDir.contains(t.id) || t.isValid == 0) {
                    LOG.dev("DiguaCursor", String.format("duplicate:%s:%d", t.id, t.isValid));
                    continue;
                }
            }

            // The row is created only after the filter, so a skipped item leaves no empty row
            // behind.
            row = cursor.newRow();
            switch (t.dataType) {
            case Game:
                resourceToRow(t, row);
                gameToDirRow(row, (GameTO) t);
                preDir.add(t.id);
                break;
            case Software:
                resourceToRow(t, row);
                softwareToDirRow(row, (SoftwareTO) t);
                preDir.add(t.id);
                break;
            case Netgame:
                resourceToRow(t, row);
                netgameToDirRow(row, (NetgameTO) t);
                preDir.add(t.id);
                break;
            case Dir:
                resourceToRow(t, row);
                dirToRow(row, (DataDirTO) t);
                // A dir row gets five common values plus four from dirToRow, so the rest is
                // padded; with 20 columns that would be 11 nulls.
                addNull(row, DataContract.COMMON_DIR_COLUMNS.length - 4 - 5);
                break;
            case Comment:
                commentToDirRow(row, (CommentTO) t);
                // commentToDirRow writes twelve values itself, so only the remaining columns are
                // padded.
                addNull(row, DataContract.COMMON_DIR_COLUMNS.length - 4 - 8);
                break;
            default:
                // Unknown types still produce a row, filled entirely with nulls.
                addNull(row, DataContract.COMMON_DIR_COLUMNS.length);
                break;
            }
        }
    }

    private static void commentToDirRow(MatrixCursor.RowBuilder row, CommentTO t) {
        // commentId fills both leading slots that resourceToRow fills with a hash and the id, and
        // null takes the icon slot.
        row.add(t.commentId);
        row.add(t.commentId);
        row.add(t.dataType.name());
        row.add(t.name);
        row.add(null);
        row.add(t.comment);

        row.add(t.stars);
        // Comments keep a full timestamp, while dir rows format only the date.
        row.add(DateUtil.getInstance().getString(t.publishDate, "yyyy-MM-dd HH:mm:ss"));
        row.add(t.createdBy);
        row.add(t.floor);

        row.add(t.source);
        row.add(t.device);
    }

    private static void resourceToRow(ResourceTO t, MatrixCursor.RowBuilder row) {
        // The id's hashCode gives an int first column; two different ids can share the same value.
        row.add(t.id.hashCode());
        row.add(t.id);
        row.add(t.dataType.name());
        row.add(t.name);
        row.add(t.icon);
    }

    private static void netgameToDirRow(MatrixCursor.RowBuilder row, NetgameTO ng) {
        row.add(ng.netgameId);
        row.add(ng.enName);
        row.add(ng.ngIcon);
        row.add(ng.comments);
        row.add(ng.chargeTypeName);
        row.add(ng.fileSize);
        row.add(ng.categoryName);

        row.add(ng.resourceTypeId);
        row.add(ng.packageName);
        // Lists of URLs are flattened into single ';'-joined strings, one column each.
        row.add(TextUtils.join(";", ng.urls.toArray()));
        row.add(TextUtils.join(";", ng.downUrls.toArray()));

        row.add(ng.packageId);
        row.add(ng.versionName);
        row.add(ng.versionCode);
        row.add(ng.stars);

    }

    private static void softwareToDirRow(MatrixCursor.RowBuilder row, SoftwareTO s) {
        row.add(s.softwareId);
        row.add(s.enName);
        row.add(s.sfIcon);
        row.add(s.comments);
        row.add(s.chargeTypeName);
        row.add(s.fileSize);
        row.add(s.categoryName);

        row.add(s.resourceTypeId);
        row.add(s.packageName);
        row.add(TextUtils.join(";", s.urls.toArray()));
        row.add(TextUtils.join(";", s.downUrls.toArray()));

        row.add(s.packageId);
        row.add(s.versionName);
        row.add(s.versionCode);
        row.add(s.stars);
    }

    private static void gameToDirRow(MatrixCursor.RowBuilder row, GameTO g) {
        row.add(g.gameId);
        row.add(g.enName);
        row.add(g.gameIcon);
        row.add(g.comments);
        row.add(g.chargeTypeName);
        row.add(g.fileSize);
        row.add(g.categoryName);

        row.add(g.resourceTypeId);
        row.add(g.packageName);
        row.add(TextUtils.join(";", g.urls.toArray()));
        row.add(TextUtils.join(";", g.downUrls.toArray()));

        row.add(g.packageId);
        row.add(g.versionName);
        row.add(g.versionCode);
        row.add(g.stars);
    }

    private static void dirToRow(MatrixCursor.RowBuilder row, DataDirTO dir) {
        row.add(dir.itemCnt);
        row.add(DateUtil.getInstance().getString(dir.publishDate, "yyyy-MM-dd"));
        row.add(dir.desc);
        row.add(dir.tags);
    }

    /**
     * A count of zero or less adds nothing.
     */
    private static void addNull(MatrixCursor.RowBuilder row, int cnt) {
        for (int i = 0; i < cnt; i++) {
            row.add(null);
        }
    }

}
