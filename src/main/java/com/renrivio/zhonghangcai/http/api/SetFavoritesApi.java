/*
 * Request to the favorites insert path that carries a single parts string.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class SetFavoritesApi implements IRequestApi {
    private String parts;

    public String getParts() {
        return parts;
    }

    /**
     * Returns this for chaining; parts stays null if this is never called.
     */
    public SetFavoritesApi setParts(String parts) {
        this.parts = parts;
        return this;
    }

    @Override
    public String getApi() {
        return "/business/favorites/insert";
    }
}
