package com.torraro.retail.interfaces;

/**
 * Told the position of the tapped item.
 */
public interface IOnItemClick {
    void onClick(int position);
}
