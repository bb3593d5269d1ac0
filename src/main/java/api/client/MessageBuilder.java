/*
 * Collects the guid, collection id and message body for a MessageRequest, which reads these
 * package-private fields directly.
 */
package api.client;

import api.client.ApiSupport.RequestBuilder;

public class MessageBuilder extends RequestBuilder<MessageRequest, MessageBuilder> {
    String collectionId;
    MessageRequest.MessageBody message;
    @Override
    protected MessageRequest createRequest() {
        return new MessageRequest(this);
    }

    /**
     * Exposes the protected setGuid publicly and returns this builder's own type.
     */
    public MessageBuilder withGuid(String guid) {
        return super.setGuid(guid);
    }

    public MessageBuilder setMessage(MessageRequest.MessageBody message) {
        this.message = message;
        return this;
    }

    public MessageBuilder setCollectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }
}
