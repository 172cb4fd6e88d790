/*
 * Collects a customer's renovation lead in a form, keeps one ApiResourceEditModel in step with the
 * inputs, and posts it as a form request. Text fields copy their content into the model on every
 * edit through TextWatchers. The date row and the option rows open pickers that write both the
 * model and the row's label. Submitting checks the model's fields in a fixed order and stops with
 * a toast at the first gap; otherwise it flattens the model through Gson into form fields and
 * sends them. A successful reply clears the form and swaps in a fresh model. Apart from the
 * disclaimer checkbox, the model is the only state the submit path reads.
 */
package com.example.decoration.ui.Agent.Publish

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.baidu.location.BDLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.example.decoration.R
import com.example.decoration.http.EmptyResponse
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.model.ApiResourceEditModel
import com.example.decoration.model.BaiduLocationUtils
import com.example.decoration.model.KeyboardUtils
import com.example.decoration.model.LocationCallback
import com.google.gson.Gson

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date

import rxhttp.RxHttp

// Fragment argument keys
private const val ARG_PARAM1 = "param1"
/**
 * Keys must match wherever the argument Bundle is written and read.
 */
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [AgentMainPublishFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AgentMainPublishFragment : Fragment() {
    /**
     * Filled from the argument Bundle in onCreate, under the keys that newInstance writes.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * View references stay null until onViewCreated looks them up, which is why every use goes
     * through a safe call.
     */
    var kehuxingming:EditText? = null
    var lianxidianhua:EditText?= null
    var xiaoquweizhi:EditText? = null
    var xiaoqumingcheng:EditText? = null
    var jutiweizhi:EditText? = null
    var fangwuhuxing:EditText? = null
    var mianji:EditText? = null
    var jindianriqi:TextView? = null
    var jindianshijian:TextView? = null
    /**
     * Labels for the picker rows: each picker writes its label together with the matching model
     * field. None of them has a TextWatcher, so clearing their text leaves the model alone.
     */
    var zhuangxiuyusuan:TextView? = null
    var zhuangxiudaikuan:TextView? = null
    var zhuangxiuleixing:TextView? = null
    var zhuangxiufangshi:TextView? = null


    /**
     * Consent checkbox; submit refuses to send while it is unchecked.
     */
    var radio:CheckBox? = null
    var kahao:EditText? = null
    var beizhu:EditText?= null
    var tijiao: Button? = null


    /**
     * Holds the form state that the submit handler validates and sends. clearViews replaces it, so
     * every listener reads the property at the moment it fires rather than keeping its own
     * reference.
     */
    var postModel: ApiResourceEditModel = ApiResourceEditModel()

    /**
     * Reads back the two strings that newInstance stores; when the fragment is created without
     * arguments, both stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
    /**
     * Builds a new SimpleDateFormat on each call, so each caller can pass its own pattern; the
     * date picker passes a minute-precision pattern that matches the fields it enables.
     */
    fun getTime(date: Date,pattern:String ): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }

    /**
     * Starts a location lookup and puts the reported address text into the estate-location field;
     * that field's TextWatcher then copies it into the model just like typed input.
     */
    private fun startLocal(){
        val locationUtils = BaiduLocationUtils(activity)
        locationUtils.start(object:LocationCallback{
            override fun locationResult(loc: BDLocation, coorType: String?) {
                val addr = loc.addrStr
                xiaoquweizhi?.setText(addr)
            }
        })
    }

    /**
     * Runs after onCreateView has inflated the layout, so the lookups below find their views.
     * Every listener below writes into postModel, and the submit button reads it back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        kehuxingming = view.findViewById(R.id.kehuxingming)
        lianxidianhua= view.findViewById(R.id.lianxidianhua)
        xiaoquweizhi= view.findViewById(R.id.xiaoquweizhi)
        xiaoqumingcheng= view.findViewById(R.id.xiaoqumingcheng)
        jutiweizhi= view.findViewById(R.id.jutiweizhi)
        fangwuhuxing= view.findViewById(R.id.fangwuhuxing)
        mianji= view.findViewById(R.id.mianji)
        jindianriqi= view.findViewById(R.id.jindianriqi)
        jindianshijian= view.findViewById(R.id.jindianshijian)
        zhuangxiuyusuan= view.findViewById(R.id.zhuangxiuyusuan)
        zhuangxiudaikuan= view.findViewById(R.id.zhuangxiudaikuan)
        zhuangxiuleixing= view.findViewById(R.id.zhuangxiuleixing)
        zhuangxiufangshi= view.findViewById(R.id.zhuangxiufangshi)
        kahao= view.findViewById(R.id.kahao)
        beizhu= view.findViewById(R.id.beizhu)
        tijiao=view.findViewById(R.id.tijiao)
        radio=view.findViewById(R.id.radio)


        // Each click on the checkbox also shows the disclaimer text. The checked state still
        // toggles on its own, and submit reads only isChecked.
        radio?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val alertDialog = AlertDialog.Builder(requireActivity())
                    .setTitle("免责申明")
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage("1、一切移动客户端用户在下载并浏览APP手机APP软件时均被视为已经仔细阅读本条款并完全同意。凡以任何方式登陆本APP，或直接、间接使用本APP资料者，均被视为自愿接受本网站相关声明和用户服务协议的约束。  " +
                            "\n2、APP手机APP转载的内容并不代表APP手机APP之意见及观点，也不意味着本网赞同其观点或证实其内容的真实性。  " +
                            "\n3、APP手机APP转载的文字、图片、音视频等资料均由本APP用户提供，其真实性、准确性和合法性由信息发布人负责。APP手机APP不提供任何保证，并不承担任何法律责任。  " +
                            "\n4、APP手机APP所转载的文字、图片、音视频等资料，如果侵犯了第三方的知识产权或其他权利，责任由作者或转载者本人承担，本APP对此不承担责任。  5、APP手机APP不保证为向用户提供便利而设置的外部链接的准确性和完整性，同时，对于该外部链接指向的不由APP手机APP实际控制的任何网页上的内容，APP手机APP不承担任何责任。  " +
                            "\n6、用户明确并同意其使用APP手机APP网络服务所存在的风险将完全由其本人承担；因其使用APP手机APP网络服务而产生的一切后果也由其本人承担，APP手机APP对此不承担任何责任。  " +
                            "\n7、除APP手机APP注明之服务条款外，其它因不当使用本APP而导致的任何意外、疏忽、合约毁坏、诽谤、版权或其他知识产权侵犯及其所造成的任何损失，APP手机APP概不负责，亦不承担任何法律责任。  " +
                            "\n8、对于因不可抗力或因黑客攻击、通讯线路中断等APP手机APP不能控制的原因造成的网络服务中断或其他缺陷，导致用户不能正常使用APP手机APP，APP手机APP不承担任何责任，但将尽力减少因此给用户造成的损失或影响。  " +
                            "9、本声明未涉及的问题请参见国家有关法律法规，当本声明与国家有关法律法规冲突时，以国家法律法规为准。  " +
                            "\n10、本网站相关声明版权及其修改权、更新权和最终解释权均属APP手机APP所有。" +
                            "\n\n").setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        // No action is needed here because AlertDialog closes itself when one of
                        // its buttons is pressed.
                        override fun onClick(
                            dialog: DialogInterface?,
                            which: Int
                        ) {

                        }

                    }).create()

                alertDialog.show()
            }

        })


        // The seven text fields follow one pattern: afterTextChanged copies the field's whole
        // current text into one model setter. The model therefore always holds the latest full
        // value, including an empty string after the field is emptied.
        kehuxingming?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setCustomer_name(s.toString())
            }

        })
        lianxidianhua?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setCustomer_phone(s.toString())
            }

        })
        xiaoquweizhi?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // startLocal also fills this field, so the district in the model can come from the
                // location result without the user typing anything.
                postModel.setHouse_district(s.toString())
            }

        })
        xiaoqumingcheng?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setHouse_estate_name(s.toString())
            }

        })
        jutiweizhi?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setHouse_local(s.toString())
            }

        })
        fangwuhuxing?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setHouse_type(s.toString())
            }

        })
        mianji?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setHouse_area(s.toString())
            }

        })

        // Hides the soft keyboard before showing the picker, and builds a new picker on every
        // click.
        jindianriqi?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                KeyboardUtils.hideKeyboard(activity)

                // The boolean array enables year, month, day, hour and minute and leaves seconds
                // off, which matches the "yyyy-MM-dd HH:mm" pattern passed to getTime.
                val pvTime = TimePickerBuilder(activity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // The label is set from the string stored in the model, so the row shows
                        // exactly what will be submitted.
                        postModel.setPlan_quantity_house_datetime(getTime(date!!,"yyyy-MM-dd HH:mm"))
                        jindianriqi?.text = postModel.getPlan_quantity_house_datetime()
                    }

                }).setType(booleanArrayOf(true, true, true, true, true, false))
                    .build()

                pvTime.show()
            }

        })
        // Option pickers report the chosen position as options1. The handler maps it back through
        // the same list that setPicker received, so both must use one list.
        zhuangxiuyusuan?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The chosen label itself is stored as the budget; for example, index 1 stores the
                // second entry's text, not a number.
                val options1Items:List<String> = listOf("3万以下","3万-4万","5万-6万","6万-8万","8万-10万","10万-15万","15万-20万","20万-25万","25万-30万","30万-35万","35万-40万","40万-45万","50万以上")
                val pvOptions = OptionsPickerBuilder(activity,object :OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        postModel.setHouse_finish_budget(options1Items[options1])
                        zhuangxiuyusuan?.setText(postModel.getHouse_finish_budget())
                    }

                }).build<Any>()

                pvOptions.setPicker(options1Items)
                pvOptions.show()
            }

        })
        // The loan choice stores an integer flag rather than the label: the first entry maps to 1
        // and any other entry to 0, and the row label is set to the matching text.
        zhuangxiudaikuan?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val options1Items:List<String> = listOf("是","否")
                val pvOptions = OptionsPickerBuilder(activity,object :OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        if(options1Items[options1]=="是"){
                            zhuangxiudaikuan?.setText("是")
                            postModel.set_loans(1)

                        }else{
                            zhuangxiudaikuan?.setText("否")
                            postModel.set_loans(0)
                        }

                    }

                }).build<Any>()

                pvOptions.setPicker(options1Items)
                pvOptions.show()
            }

        })
        // As with the budget, the decoration type is stored as the chosen label text.
        zhuangxiuleixing?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val options1Items:List<String> = listOf("拎包入住","协议发包","清包","整装","大包","半包","全屋定制","软装配饰")
                val pvOptions = OptionsPickerBuilder(activity,object :OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        postModel.setHouse_decorate_type(options1Items[options1])

                        zhuangxiuleixing?.setText(postModel.getHouse_decorate_type())
                    }

                }).build<Any>()

                pvOptions.setPicker(options1Items)
                pvOptions.show()
            }

        })
        // The list has nine entries. Combined choices are single strings, so the model holds one
        // label, not a set.
        zhuangxiufangshi?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val options1Items:List<String> = listOf("装修公司","设计师","施工工长","装修公司、施工工长","装修公司、设计师","设计师、施工工长","装修公司、设计师、施工工长","全屋定制公司","软装配饰公司")
                val pvOptions = OptionsPickerBuilder(activity,object :OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        postModel.setHouse_decorate_way(options1Items[options1])
                        zhuangxiufangshi?.setText(postModel.getHouse_decorate_way())
                    }

                }).build<Any>()

                pvOptions.setPicker(options1Items)
                pvOptions.show()
            }

        })
        // Card number and remark are copied into the model but are not part of the submit checks,
        // so they may be sent empty or left unset.
        kahao?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setBank_code(s.toString())
            }

        })

        beizhu?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                postModel.setRemark(s.toString())
            }

        })
        // Validation runs top to bottom and keeps only the first missing item. For example, with a
        // name entered but no phone, only the phone prompt is shown and nothing after it is
        // checked.
        tijiao?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var msg:String?=null
                // Typed fields use isNullOrEmpty because their watchers store an empty string once
                // the field is cleared. Picker fields are compared with null because only a picker
                // ever sets them.
                if(postModel.getCustomer_name().isNullOrEmpty()){
                    msg = "请填写客户姓名"
                }else if(postModel.getCustomer_phone().isNullOrEmpty()){
                    msg = "请填写联系电话"
                }else if(postModel.getHouse_district().isNullOrEmpty()){
                    msg = "请填写小区位置"
                }else if(postModel.getHouse_estate_name().isNullOrEmpty()){
                    msg = "请填写小区名称"
                }else if(postModel.getHouse_local().isNullOrEmpty()){
                    msg = "请填写具体位置"
                }else if(postModel.getHouse_type().isNullOrEmpty()){
                    msg = "请填写房屋户型"
                }else if(postModel.getHouse_area().isNullOrEmpty()){
                    msg = "请填写房屋面积"
                }else if(postModel.getPlan_quantity_house_datetime()==null){
                    msg = "请选择进店时间"
                }
                else if(postModel.getHouse_finish_budget()==null){
                    msg = "请选择装修预算"
                }
                else if(postModel.is_loans()==null){
                    msg = "请选择是否贷款"
                }
                else if(postModel.getHouse_decorate_type()==null){
                    msg = "请选择装修类型"
                }
                else if(postModel.getHouse_decorate_way()==null){
                    msg = "请选择装修方式"
                }
                else if(radio?.isChecked == false){
                    msg = "请同意免责申明"
                }
                // Returning here means no request is built until every check passes.
                if(msg!=null){
                    Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show()
                    return
                }
                // Status is set just before serialization so that it becomes part of the posted
                // fields.
                postModel.setStatus(1);
                postModel.let { it ->
                    val gson=Gson()
                    // Round-tripping through JSON turns the model into a map keyed by its JSON
                    // field names. By default, Gson leaves null fields out of toJson, so unset
                    // fields are simply absent from the form.
                    val json = gson.toJson(it)
                    val fields: Map<String, Any> = gson.fromJson(json, MutableMap::class.java) as MutableMap<String, Any>
                    // Posts the map as form fields and moves the result to the main thread, where
                    // the success callback can touch views and show a toast.
                    RxHttp.postForm("http://203.0.113.10:10086/api/resource/edit").addAll(fields).asResponse(EmptyResponse::class.java)
                        .observeOn (AndroidSchedulers.mainThread())
                        .subscribe(HttpLoadingObserver<EmptyResponse> (
                             {code->
                            },
                             {dt->
                                 Toast.makeText(activity,"提交成功", Toast.LENGTH_SHORT).show()
                                 // Clearing only after success keeps the entered data in place
                                 // when the request does not succeed.
                                 clearViews()
                             },
                             {error->
                            },
                            activity


                        ))
                }

            }

        })
        // Called after all watchers are attached, so when the address arrives it flows into the
        // model.
        startLocal()

    }

    /**
     * Empties every view first and only then swaps in a new model. Setting the text fields to
     * empty fires their watchers, which write empty strings into the old model being discarded. No
     * watcher writes the picker fields of the new model, so only the pickers can refill them.
     */
    fun clearViews(){
        kehuxingming?.setText("")
        lianxidianhua?.setText("")
        xiaoquweizhi?.setText("")
        xiaoqumingcheng?.setText("")
        jutiweizhi?.setText("")
        fangwuhuxing?.setText("")
        mianji?.setText("")
        jindianriqi?.setText("")
        jindianshijian?.setText("")
        zhuangxiuyusuan?.setText("")
        zhuangxiudaikuan?.setText("")
        zhuangxiuleixing?.setText("")
        zhuangxiufangshi?.setText("")
        kahao?.setText("")
        beizhu?.setText("")
        postModel = ApiResourceEditModel()
    }
    /**
     * Only inflates the layout, without attaching it; finding views and adding listeners is left
     * to onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_agent_main_publish, container, false)


        return view
    }

    /**
     * Inside this class these keys shadow the file-level constants of the same name. Both hold
     * equal strings, so onCreate and newInstance agree.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AgentMainPublishFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AgentMainPublishFragment().apply {
                // Arguments are set on the new fragment before it is attached, and onCreate reads
                // them back under the same keys.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
