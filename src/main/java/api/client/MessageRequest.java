/*
 * Posts a message body as JSON to /messages/{guid}/{collectionId}. validate rejects a missing
 * consumer, guid, collection id or message before any URL is built. MessageBody keeps recipients
 * and attachments in lists that are created on the first add.
 */
package api.client;

import api.client.ApiSupport.RequestBase;
import errors.MissingParameterException;
import com.google.gson.annotations.SerializedName;
import webapi.HttpMethod;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageRequest extends RequestBase<MessageResponse> {
    private final MessageBody message;
    private final String collectionId;

    @Override
    protected void validate() {
        super.validate();
        if (this.getGuid() == null) throw new MissingParameterException("Guid must be set.");
        if (this.collectionId == null) throw new MissingParameterException("Message Collection ID must be set.");
        if (this.message == null) throw new MissingParameterException("Message must be set.");
    }

    MessageRequest(MessageBuilder builder) {
        super(MessageResponse.class, builder);
        this.message = builder.message;
        this.collectionId = builder.collectionId;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected Object getBody() {
        return this.message;
    }

    @Override
    protected String buildPath() {
        // Example: guid g1 and collection c2 give /messages/g1/c2.
        return "/messages/" + this.getGuid() + "/" + collectionId;
    }

    public static class MessageBody {
        @SerializedName("recipients")
        private List<String> recipients;
        @SerializedName("title")
        private String title;
        @SerializedName("body")
        private String body;
        /**
         * transient keeps these lock objects out of the JSON body.
         */
        private final transient Object recipientsLock = new Object();
        private final transient Object attachmentsLock = new Object();
        /**
         * With no SerializedName, this list is written under its field name, attachments.
         */
        private List<Object> attachments;

        /**
         * The list is created on first use, so a body without recipients leaves them out of the
         * JSON.
         */
        private void ensureRecipients() {
            synchronized (recipientsLock) {
                if (recipients == null) recipients = new ArrayList<>();
            }
        }

        private void ensureAttachments() {
            synchronized (attachmentsLock) {
                if (attachments == null) attachments = new ArrayList<>();
            }
        }

        public MessageBody addRecipients(Collection<String> ids) {
            // Null or empty collections are ignored and never create an empty list.
            if (ids != null && ids.size() > 0) {
                ensureRecipients();
                recipients.addAll(ids);
            }
            return this;
        }

        /**
         * Same rule as addRecipients: a null or empty collection changes nothing.
         */
        public MessageBody addAttachments(Collection<Object> attachments) {
            if (attachments != null && attachments.size() > 0) {
                ensureAttachments();
                this.attachments.addAll(attachments);
            }
            return this;
        }

        public MessageBody setBody(String body) {
            this.body = body;
            return this;
        }

        public MessageBody setTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
