package com.galratix.games.gson;

public class GsonBuilder {
    private final com.google.gson.GsonBuilder builder =
            new com.google.gson.GsonBuilder().setFieldNamingStrategy(Gson.JSON_FIELD_NAMES);

    /** Leaves HTML characters such as '<' and '=' unescaped. */
    public GsonBuilder d() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
