/*
 * Writes one byte range of a shared file and tracks how far it has got. The range begins at
 * startPos and is offset bytes long; currentLength counts bytes already written, so onReady can
 * reopen the file and seek to the resume point. A caller opens the file with onReady, feeds
 * buffers to write while the segment is running, then calls check to mark it completed or stopped,
 * or calls cancel; each end state closes the file. Status is guarded by a reentrant lock, and the
 * observer hears of status and size changes.
 */
package com.obmelin.download;

import com.obmelin.util.LOG;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadSegment {

    private File file;
    
    private long startPos;
    
    /**
     * Length of the segment in bytes, not a file position: check treats the segment as done when
     * currentLength reaches it.
     */
    private long offset;

    private long currentLength;

    /**
     * Opened by onReady and closed and cleared by onDestroy; write needs it open.
     */
    private RandomAccessFile outfile;

    private SegmentStatus status = SegmentStatus.STOPED;
    
    /**
     * Reentrant because write, check and others call isRunning, complete or stop while already
     * holding it.
     */
    private ReentrantLock statusLock = new ReentrantLock();

    private SegmentObserver observer;

    public DownloadSegment(SegmentObserver segmentObserver, File file, long startPos, long offset,
            long curDownLen) {
        this.file = file;
        this.startPos = startPos;
        this.offset = offset;
        this.currentLength = curDownLen;
        this.observer = segmentObserver;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getOffset() {
        return offset;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * Writes at most the bytes still missing from the range and returns how many were written, or
     * -1 unless the status is connecting, initing or receiving. E.g. offset 1000, currentLength
     * 900 and length 4096 write 100 bytes, leaving currentLength at 1000. The remaining length is
     * cast to int, so it must fit in one.
     */
    public long write(byte[] buffer, int length) throws IOException {
        int maxLen;
        boolean statusChanged;
        statusLock.lock();
        try {
        if (isRunning()) {
            maxLen = (int) (this.offset - this.currentLength);
            maxLen = maxLen >= length ? length : maxLen;
            this.outfile.write(buffer, 0, maxLen);
            this.currentLength += maxLen;
            statusChanged = !SegmentStatus.RECEIVING.equals(status);
            this.status = SegmentStatus.RECEIVING;
        } else {
            LOG.dev("", "seg is not running,start=" + this.startPos);
            return -1;
        }
        } finally {
            statusLock.unlock();
        }
        // The observer is told after unlocking: the task takes its own lock there, and holds it
        // while it reads its segments' status. It hears of a status change only on the first
        // write after another state, not for every buffer.
        if (statusChanged) {
            observer.onStatusChange();
        }
        observer.onSizeChange(maxLen);
        return maxLen;
    }

    public void connect() {
        statusLock.lock();
        try {
        	status = SegmentStatus.CONNECTING;
        } finally {
        	statusLock.unlock();
        }
    }

    public void receive() {
    	statusLock.lock();
        try {
        	status = SegmentStatus.RECEIVING;
        } finally {
        	statusLock.unlock();
        }
    }

    /**
     * Marks the segment canceled and closes the file, so later writes return -1.
     */
    public void cancel() {
    	statusLock.lock();
        try {
        	this.status = SegmentStatus.CANCELED;
        	onDestroy();
        } finally {
        	statusLock.unlock();
        }
    }
    
    private void stop() {
        statusLock.lock();
        try {
        	this.status = SegmentStatus.STOPED;
        	onDestroy();
        } finally {
        	statusLock.unlock();
        }
    }

    private void complete() {
    	statusLock.lock();
        try {
        	this.status = SegmentStatus.COMPLETED;
        	onDestroy();
        } finally {
        	statusLock.unlock();
        }
    }
    
    public void onDestroy() {
        // Close errors are ignored and outfile is always cleared, so a second call finds it null
        // and does nothing.
        try {
            if (outfile != null) {
                outfile.close();
            }
        } catch (Exception e) {
        } finally {
            outfile = null;
        }
    }
    
    /**
     * Opens the file if needed and, for a positive length, grows it to cover the range and moves
     * the pointer to the resume point. Runs without the status lock, and any failure is only
     * logged.
     */
    public void onReady() {
        try {
            if (outfile == null) {
                outfile = new RandomAccessFile(file, "rw");
            }
            if (offset > 0) {
                // Needed length is startPos + offset; e.g. startPos 2000 and offset 1000 need
                // a file of at least 3000 bytes.
                if (outfile.length() < (startPos + offset))  {
                    // While the file is extended the status is INITING and the observer is told;
                    // the earlier status is restored afterwards without another notice.
                    SegmentStatus temp = status;
                    status = SegmentStatus.INITING;
                    observer.onStatusChange();
                    outfile.setLength(startPos + offset);
                    status = temp;
                }
                // Resumes after the bytes already written: startPos 2000 with currentLength 300
                // seeks to 2300.
                outfile.seek(startPos + currentLength);
            }
        } catch (Exception ex) {
            LOG.dev("DownloadSegment", "can't construct RandomAccessFile", ex);
        }
    }

    private boolean isSame(SegmentStatus checkedstatus) {
        statusLock.lock();
        try {
            return checkedstatus.equals(status);
        } finally {
            statusLock.unlock();   
        }
    }
    
    /**
     * CONNECTING, INITING and RECEIVING count as running; STOPED, CANCELED and COMPLETED do not.
     */
    public boolean isRunning() {
    	return isSame(SegmentStatus.CONNECTING) || isSame(SegmentStatus.INITING) 
    				|| isSame(SegmentStatus.RECEIVING);
    }

    public boolean isCanceled() {
    	return isSame(SegmentStatus.CANCELED);
    }
    
    public boolean isCompleted() {
    	return isSame(SegmentStatus.COMPLETED);
    }

    public boolean isStoped() {
    	return isSame(SegmentStatus.STOPED);
    }

    public boolean isConnecting() {
    	return isSame(SegmentStatus.CONNECTING);
    }

    public boolean isIniting() {
    	return isSame(SegmentStatus.INITING);
    }
    
    public boolean isReceiving() {
    	return isSame(SegmentStatus.RECEIVING);
    }
    
    /**
     * Settles the segment once its transfer ends: completed if every byte of the range is written,
     * otherwise stopped; either way the file is closed.
     */
    public void check() {
    	statusLock.lock();
        try {
        	if (offset == currentLength) {
        	    complete();
        	} else {
        	    stop();
        	}
        } finally {
            statusLock.unlock();   
        }
    }

    /**
     * Uses file, startPos and offset, as equals does; progress and status are left out, so the
     * hash stays fixed while the segment writes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        result = prime * result + (int) (offset ^ (offset >>> 32));
        result = prime * result + (int) (startPos ^ (startPos >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DownloadSegment other = (DownloadSegment) obj;
        if (file == null) {
            if (other.file != null) {
                return false;
            }
        } else if (!file.equals(other.file)) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        if (startPos != other.startPos) {
            return false;
        }
        return true;
    }

}
