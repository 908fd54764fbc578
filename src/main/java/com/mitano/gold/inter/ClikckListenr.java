package com.mitano.gold.inter;

public interface ClikckListenr {
    void agree();

    void unAgree();
}
