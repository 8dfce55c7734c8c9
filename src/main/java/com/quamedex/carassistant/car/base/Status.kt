/*
 * Four data states; Result's factory uses only SUCCESS and ERROR.
 */
package com.quamedex.carassistant.car.base

/**
 * 数据状态
 */
enum class Status{
    LOADING,
    SUCCESS,
    EMPTY,
    ERROR
}
