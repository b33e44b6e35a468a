package com.obmelin.ffshare.model;

import com.obmelin.mgmt.domain.ManageItem;

/**
 * One received file in the transfer history list: a stored record that can be selected and
 * deleted by its path. Files received in one batch form one group.
 */
public class FileTransferItem extends FFshareRecord implements ManageItem {

    public FileTransferItem(FFshareRecord record) {
        setPath(record.getPath());
        setName(record.getName());
        setSize(record.getSize());
        setTime(record.getTime());
        setBatch(record.getBatch());
    }

    public long getGroupId() {
        return getBatch();
    }

    public String getFilePath() {
        return getPath();
    }

    @Override
    public String getKey() {
        return getPath();
    }
}
