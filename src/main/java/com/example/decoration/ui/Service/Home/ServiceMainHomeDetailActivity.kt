/*
 * Fills a detail screen from a JSON string passed in the launching intent under the "data" key,
 * which Gson parses into an AgentMainHomeFragmentItemModel, and lets the user toggle playback of
 * that model's audio clip. onCreate binds the views, copies the model fields into them and wires
 * the play icon. playVoice and onDestroy share the mediaPlayer and playurl fields. A tap either
 * starts a new player or stops the current one, and leaving the screen releases any player still
 * held.
 */
package com.example.decoration.ui.Service.Home

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.decoration.R
import com.example.decoration.model.AgentMainHomeFragmentItemModel
import com.example.decoration.model.VoicePlayer
import com.example.decoration.ui.BaseActivity
import com.google.gson.Gson

class ServiceMainHomeDetailActivity : BaseActivity() {
    /**
     * View references filled in onCreate; each later use goes through ?. so an id missing from the
     * layout only skips that field.
     */
    var kehuxingming: EditText? = null
    var lianxidianhua: EditText? = null
    var xiaoquweizhi: EditText? = null
    var xiaoqumingcheng: EditText? = null
    var jutiweizhi: EditText? = null
    var fangwuhuxing: EditText? = null
    var mianji: EditText? = null
    var bofang: ImageView? = null
    var jindianriqi: TextView? = null
    var jindianshijian: TextView? = null
    var zhuangxiuyusuan: TextView? = null
    var zhuangxiudaikuan: TextView? = null
    var zhuangxiuleixing: TextView? = null
    var zhuangxiufangshi: TextView? = null
    var kahao: EditText? = null
    var beizhu: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_main_home_detail)
        initBar()
        kehuxingming = findViewById(R.id.kehuxingming)
        lianxidianhua = findViewById(R.id.lianxidianhua)
        xiaoquweizhi = findViewById(R.id.xiaoquweizhi)
        xiaoqumingcheng = findViewById(R.id.xiaoqumingcheng)
        jutiweizhi = findViewById(R.id.jutiweizhi)
        fangwuhuxing = findViewById(R.id.fangwuhuxing)
        mianji = findViewById(R.id.mianji)
        jindianriqi = findViewById(R.id.jindianriqi)
        jindianshijian = findViewById(R.id.jindianshijian)
        zhuangxiuyusuan = findViewById(R.id.zhuangxiuyusuan)
        zhuangxiudaikuan = findViewById(R.id.zhuangxiudaikuan)
        zhuangxiuleixing = findViewById(R.id.zhuangxiuleixing)
        zhuangxiufangshi = findViewById(R.id.zhuangxiufangshi)
        kahao = findViewById(R.id.kahao)
        beizhu = findViewById(R.id.beizhu)
        bofang = findViewById(R.id.bofang)
        // The caller must put the model as JSON under "data". It is parsed once, and the click
        // listener below captures this same object, so its isPlay flag carries over between taps.
        val json = intent.getStringExtra("data")
        val model: AgentMainHomeFragmentItemModel =
            Gson().fromJson(json, AgentMainHomeFragmentItemModel::class.java)
        kehuxingming?.setText(model.customer_name)
        lianxidianhua?.setText(model.customer_phone)
        xiaoquweizhi?.setText(model.house_district)
        xiaoqumingcheng?.setText(model.house_estate_name)
        jutiweizhi?.setText(model.house_local)
        fangwuhuxing?.setText(model.house_type)
        mianji?.setText(model.house_area)
        jindianriqi?.setText(model.plan_quantity_house_datetime)
        zhuangxiuyusuan?.setText(model.house_finish_budget)
        // is_loans equal to 1 selects the first label; any other value selects the second.
        if(model.is_loans == 1) {
            zhuangxiudaikuan?.setText("是")
        } else {
            zhuangxiudaikuan?.setText("否")
        }

        zhuangxiuleixing?.setText(model.house_decorate_type)
        zhuangxiufangshi?.setText(model.house_decorate_way)
        kahao?.setText(model.bank_code)
        beizhu?.setText(model.remark)
        // Each tap goes through playVoice first, so the icon chosen afterwards follows
        // model.isPlay, which is set true while a player is held, preparing or playing.
        bofang?.setOnClickListener {
            // With no clip URL, playVoice is not called and mediaPlayer keeps its previous state,
            // so the icon is refreshed from whatever player is already held.
            model.video_url_cut?.let {
                playVoice(it)
            }
            model.isPlay = mediaPlayer != null
            if(model.isPlay == true) {
                bofang?.setImageResource(R.mipmap.zanting)
            } else {
                bofang?.setImageResource(R.mipmap.bofang)
            }
        }
    }

    /**
     * Owned by this activity between playVoice and onDestroy; non-null only while a player
     * returned by VoicePlayer.start has not yet been released.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Holds the URL last started and is cleared after a stop, so a second tap on the same URL is
     * read as a stop request.
     */
    var playurl : String = ""
    /**
     * Works as a toggle. Tapping clip A starts A, and tapping A again stops and releases it.
     * Tapping B while A plays releases A, then starts B.
     */
    fun playVoice(url: String) {
        if (playurl == url) {
            playurl = ""
            mediaPlayer?.let {
                it.stop()
                it.release()
                mediaPlayer = null
            }
            return
        } else {
            playurl = url
        }
        // The old player is released before a new one replaces it, so two players never run at
        // once and its resources are freed.
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
        // The player is null when the source can't be set, and the ?. calls then skip it.
        mediaPlayer = VoicePlayer.start(this, url)
    }

    var bar: Toolbar? = null
    var layout2: RelativeLayout? = null

    var mTvTitle: TextView? = null

    /**
     * Stops and releases a player still held when the screen closes, so audio does not continue
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
    }

    /**
     * Must run after setContentView, because it looks up the title and toolbar in the inflated
     * layout; the toolbar's navigation button finishes this screen.
     */
    fun initBar() {
        mTvTitle = findViewById(R.id.tv_top_title)
        mTvTitle?.text = "订单详情"
        bar = findViewById(R.id.layout_bar)

        bar?.setNavigationOnClickListener {
            this.finish()
        }
    }
}
