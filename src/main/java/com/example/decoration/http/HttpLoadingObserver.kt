/*
 * Wraps a request in an RxJava Observer so that a progress dialog shows while the request runs and
 * the caller's callbacks receive the outcome. onSubscribe shows the dialog and calls beginBlock
 * with 0. onNext hides the dialog and passes the value to completeBlock. onError hides the dialog
 * and toasts the message; for a ParseException with code "-10" it first clears the stored token
 * and wechat_open_id and opens MainActivity. It then calls errorBlock.
 */
package com.example.decoration.http

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.example.decoration.MainActivity
import com.example.decoration.model.SPUtils
import com.maning.mndialoglibrary.MProgressDialog
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import rxhttp.wrapper.exception.ParseException

class HttpLoadingObserver<T>:Observer<T> {

    var beginBlock: ((Int) -> Unit)? = null
    var completeBlock: ((T) -> Unit)? = null
    var errorBlock: ((Throwable) -> Unit)? = null
    var activity: Activity?=null

    constructor(
        beginblock: (Int) -> Unit,
        completeblock: (T) -> Unit,
        errorblock: (Throwable) -> Unit,
        ac: Activity?
    ) {
        activity = ac
        beginBlock=beginblock
        completeBlock=completeblock
        errorBlock=errorblock
    }

    override fun onSubscribe(d: Disposable) {
        MProgressDialog.showProgress(activity, "")
        beginBlock?.invoke(0)
    }

    override fun onNext(t: T) {
        MProgressDialog.dismissProgress()
        completeBlock?.invoke(t)
    }

    override fun onError(e: Throwable) {
        if(e is ParseException){
            // ResponseParser raises server code -10 as a ParseException whose errorCode is the
            // string "-10".
            if(e.errorCode=="-10"){
                SPUtils.put("token","")
                SPUtils.put("wechat_open_id","")
                val intent = Intent(activity, MainActivity::class.java)
                activity?.startActivity(intent)
            }
        }
        MProgressDialog.dismissProgress()
        Toast.makeText(activity,  e.message,Toast.LENGTH_SHORT).show()
        errorBlock?.invoke(e)
    }

    override fun onComplete() {
    }
}
