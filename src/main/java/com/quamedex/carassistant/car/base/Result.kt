/*
 * Immutable result carrying a Status, optional data and an optional message. Instances come from
 * the factory companion, with success setting only data and error setting a message, optional data
 * and an optional throwable. toString reports status, message and data.
 */
package com.quamedex.carassistant.car.base

class Result<out T> constructor(private val status: Status, private val data: T?, private val message: String?, throwable: Throwable? = null){
    override fun toString(): String {
        return "Result(status=$status, message=$message, data=$data)"
    }


    /**
     * Result工厂方法
     */

    companion object factory{
        /**
         * The message is always null for a successful result.
         */
        fun <T> success(data: T): Result<T> {
            return Result(Status.SUCCESS, data, null)
        }

        fun <T> error(message: String?, data: T?): Result<T> {
            return Result(Status.ERROR, data, message)
        }

        fun <T> error(message: String?, data: T?, throwable: Throwable?): Result<T> {
            return Result(Status.ERROR, data, message,throwable)
        }

    }

}
