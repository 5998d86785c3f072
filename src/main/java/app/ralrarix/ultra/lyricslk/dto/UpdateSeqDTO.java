package app.ralrarix.ultra.lyricslk.dto;

/**
 * One number of the web service's update answer: the first is the update's sequence number, the
 * second its type (1 adds what is new, 2 replaces everything).
 */
public class UpdateSeqDTO {
    private long UPDATE_SEQ;

    public UpdateSeqDTO(long UPDATE_SEQ) {
        this.UPDATE_SEQ = UPDATE_SEQ;
    }

    public long getUPDATE_SEQ() {
        return UPDATE_SEQ;
    }
}
