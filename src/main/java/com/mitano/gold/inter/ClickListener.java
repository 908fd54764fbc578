/*
 * Callback for a two-way consent choice: agree or decline.
 */
package com.mitano.gold.inter;

public interface ClickListener {
    void agree();

    void unAgree();
}
