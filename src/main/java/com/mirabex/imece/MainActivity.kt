/*
 * Bridges Flutter Dart code to native Android through two method channels registered when the
 * engine is configured. One channel launches StartPageActivity with the call's arguments as a
 * string extra. The other sets, reads and removes string values in a private SharedPreferences
 * file under keys Dart supplies. Every call is answered once, with success, error or
 * notImplemented.
 */
package com.mirabex.imece

import android.content.Context
import android.content.Intent

import com.example.imecemobil.StartPageActivity

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity: FlutterActivity() {
    private val AAR_CHANNEL="com.mirabex.imece/aarchannel"
    private val AAR_METHOD="aarcall"
    private val UUID_CHANNEL="com.mirabex.imece/uuid_prefs"
    private val PREF_FILE="uuid_prefs"
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
            super.configureFlutterEngine(flutterEngine)
            // Only "aarcall" is handled here, and any other method name gets notImplemented.
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger,AAR_CHANNEL).setMethodCallHandler{
                call,result->
                if(call.method==AAR_METHOD){
                    openAAR(applicationContext,result,call.arguments)
                }
                else{
                    result.notImplemented()
                }
            }
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger,UUID_CHANNEL).setMethodCallHandler{
            call,result->
            val prefs=applicationContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
            when(call.method){
                "set"->{
                    val key=call.argument<String>("key")
                    val value=call.argument<String?>("value")
                    // An empty key counts as missing, and a null value is rejected rather than
                    // treated as a delete, which "clear" handles.
                    if(key.isNullOrEmpty() || value==null)result.error("ARG_ERROR","Missing 'key' or 'value'",null)
                    else{
                        // apply() writes to disk in the background but updates the in-memory
                        // values at once, so a following "get" already sees the value.
                        prefs.edit().putString(key,value).apply()
                        result.success(null)
                    }
                }
                "get"->{
                    val key = call.argument<String>("key")
                    // An unknown key returns null to Dart, not an error.
                    if(key.isNullOrEmpty()) result.error("ARG_ERROR","Missing 'key'",null)
                    else result.success(prefs.getString(key,null))
                }
                "clear"->{
                    val key=call.argument<String>("key")
                    if(key.isNullOrEmpty()) result.error("ARG_ERROR","Missing 'key'",null)
                    else{
                        prefs.edit().remove(key).apply()
                        result.success(null)
                    }
                }
                else->result.notImplemented()
            }
        }
    }
    private fun openAAR(context: Context,result: MethodChannel.Result,id:Any?){
        val intent=Intent(context,StartPageActivity::class.java)
        // Null arguments become an empty string, and any other argument goes through toString, so
        // an int 42 arrives as "42".
        intent.putExtra("imece_user_id",id?.toString()?:"")
        startActivity(intent)
        // Success is reported as soon as the launch is requested, not when the started screen
        // finishes.
        result.success(true)
    }
}
