package com.cynevel.elvimex.api.model.config;

import h.e.c.d0.b;

import p.d.a.a;
import p.d.a.o_2;

@o_2(name = "Attention")
public class AttentionMessage {
    @a(name = "Title")
    @b("Title")
    public String title;

    public String getTitle() {
        return title;
    }
}
