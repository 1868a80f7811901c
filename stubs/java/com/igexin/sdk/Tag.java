// Plain stand-in for the Getui push SDK's Tag (com.igexin.sdk.Tag): a named tag of this client.
package com.igexin.sdk;

public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
