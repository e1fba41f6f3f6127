/*
 * Contract for a task: execute does the work, success/failure receive its outcome, plus
 * before/after hooks.
 */
package com.pellerix.smartclient.common;

public interface InvokeHandler<T> {

   T execute() throws Exception;

   void success(T result);

   void failure(Exception e);

   void before();

   void after();

}
