/*
 * Tracks how loyalty points are redeemed against one order. It keeps the chosen mode (0 for all
 * points, 1 for a typed amount, 2 for none, the default), the points applied and the money still
 * owed. The data class bases equality only on the five constructor values, not on this state.
 */
package com.torraro.retail.models

import com.torraro.retail.base.recycle.ItemChangeAble

data class BlueAccountItem(
    private val pointConversion: Double,
    val pointMember: Double,
    val earnPoint: Double,
    private val maxRedeemPoint: Double,
    private val orderCost: Double
): ItemChangeAble {
    private var blueExchangeInNumber: Double = 0.0
    private var blueInputExchange: Double = 0.0

    private var currentSelection: Int = 2

    /**
     * Converts points to money by dividing by pointConversion. For example, 100 points at 2 per
     * unit is worth 50, so getMoneyHasToPay on an 80 order gives 30.
     */
    fun getBlueExchangeInPrice(): Double = if (pointConversion > 0) blueExchangeInNumber / pointConversion else 0.0

    fun getMoneyHasToPay(): Double = orderCost - getBlueExchangeInPrice()

    fun getBlueRemaining() = pointMember - blueExchangeInNumber + earnPoint

    fun getBlueInputExchange() = blueInputExchange

    /**
     * The input is capped at getBlueExchangeAll and takes effect at once only in mode 1; in other
     * modes it waits until setExchangeNumber is called.
     */
    fun setBlueExchangeNumber(value: Double) {
        blueInputExchange = if (value > getBlueExchangeAll()) getBlueExchangeAll() else value

        if (getCurrentSelection() == 1) {
            blueExchangeInNumber = blueInputExchange
        }
    }

    /**
     * Compares orderCost in points (orderCost times pointConversion) with pointMember. For example, at
     * a conversion of 1, cost 80 with balance 50 yields maxRedeemPoint, while cost 30 yields 30.
     */
    fun getBlueExchangeAll(): Double = if (orderCost * pointConversion > pointMember) maxRedeemPoint else orderCost * pointConversion

    fun setExchangeAllBlue() {
        currentSelection = 0
        blueExchangeInNumber = getBlueExchangeAll()
    }

    fun setExchangeNumber() {
        currentSelection = 1
        blueExchangeInNumber = blueInputExchange
    }

    fun setNoExchange() {
        currentSelection = 2
        blueExchangeInNumber = 0.0
    }

    fun getCurrentSelection() = currentSelection

    /**
     * Always returns false, so every comparison treats the entries as different.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return false
    }

}
