/*
 * Runs the car dashboard screen. It binds CarService and takes the AIDL interface and
 * CarDataReceiver from the binder. It registers the receiver and reads the interface's current
 * values once, which sets the validity flags that gate most car callbacks. Those callbacks arrive
 * through activityListener and are written to the view binding on the UI thread. A GPS
 * LocationListener supplies a fallback speed, adds GPS distance into the receiver's carData and
 * asks for weather once per resume. A RadioGroup switches between today, yesterday and last-trip
 * statistics, and only the today view sets dataEnabled, which lets live trip and mileage callbacks
 * overwrite the shared text views.
 */
package com.quamedex.carassistant.car.ui

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.quamedex.carassistant.car.app.AppApplication
import com.quamedex.carassistant.car.app.AppConfig
import com.quamedex.carassistant.car.auth.UserListener
import com.quamedex.carassistant.car.auth.UserManager
import com.quamedex.carassistant.car.binding.BaseLayoutBinding
import com.quamedex.carassistant.car.data.CarDataReceiver
import com.quamedex.carassistant.car.dialog.DismissDialog
import com.quamedex.carassistant.car.service.CarService
import com.quamedex.carassistant.car.util.DateUtil
import com.quamedex.carassistant.car.util.DialogUtil
import com.quamedex.carassistant.car.util.NetworkMonitor
import com.quamedex.carassistant.car.util.PreferenceUtils
import com.quamedex.carassistant.car.util.ResUtil
import com.quamedex.carassistant.car.util.TestConfig
import com.quamedex.carassistant.car.view.CallbackDialog
import com.quamedex.carassistant.car.view.HtmlShowView
import com.quamedex.carassistant.car.view.ToastBuilder
import com.quamedex.carassistant.car.viewmodel.MainViewModel
import com.quamedex.dofuncarhelp.base.BaseActivity
import app.account.AccountManager
import app.account.core.request.LoginResultCallback
import car.callback.ICarServiceAidl
import app.device.DeviceId
import app.util.AppUtils
import app.util.LogUtils
import app.util.PrefsUtils
import java.security.SecureRandom
import java.util.Date
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

class MainActivity : BaseActivity<MainViewModel, BaseLayoutBinding>(), NetworkMonitor.NetworkListener {

    // ==================== 动画控制 ====================
    private val leftBlinkAnimatorSet = AnimatorSet()
    private val rightBlinkAnimatorSet = AnimatorSet()

    // ==================== GPS相关 ====================
    private var locationManager: LocationManager? = null
    /**
     * Latest fix seen by locationListener. onProviderEnabled may overwrite it with null when the
     * provider has no last known location.
     */
    private var lastLocation: Location? = null
    val tag: String = "MainActivity"
    /**
     * Set true by onServiceBound once the connection is made. onLoginSuccess refetches the user
     * track only while it is true.
     */
    private var carServiceBound = false

    // ==================== 服务相关 ====================
    val requestCode = 666
    /**
     * Assigned from the binder in onServiceConnected. It is null until then, so every use goes
     * through ?. calls.
     */
    var carService: CarService? = null
    /**
     * Provider chosen from createLocationCriteria. It is used only to read the last known location
     * for the weather request, not for live updates.
     */
    private var bestProvider: String? = null

    /**
     * Taken from the service's carManager. It is registered with the AIDL interface and also read
     * directly for carData in the today view and tire code. onLocationChanged writes its
     * tripDistance.
     */
    private var carDataReceiver: CarDataReceiver? = null
    /**
     * Toggled only by the tire layout click. The four onTire*State handlers and the toggle itself
     * read it to decide whether zero-count tires are shown or hidden.
     */
    var zeroTiresShown = false
    /**
     * Kilometres summed by onLocationChanged over the activity's lifetime. It is only ever added
     * to, so it keeps growing across pauses and resumes.
     */
    private var totalDistance = 0.0
    /**
     * True only while the today view is selected, and true at start. The yesterday and last-trip
     * views clear it, so onTripDistance, onDrivingTime and the mileage callbacks stop writing the
     * views those screens share.
     */
    private var dataEnabled = true
    /**
     * Wall-clock milliseconds of the previous moving GPS fix. A value of 0 means there is no
     * moving fix yet, so the next one only starts a new interval and adds no distance.
     */
    private var lastSpeedTime = 0L
    /**
     * AIDL interface from the bound service. It is read once in applyCarServiceAidl to register
     * the receiver and derive the validity flags.
     */
    private var carServiceAidl: ICarServiceAidl? = null
    /**
     * Validity flags set once by applyCarServiceAidl from the interface's current values. All of
     * them start false, so until the service connects every callback gated on them draws nothing.
     */
    private var mileageValid = false
    private var outsideTempValid = false
    /**
     * When false, onSpeed draws nothing and onLocationChanged writes the GPS speed to tvSpeed
     * instead. Only one source ever updates that view.
     */
    private var speedValid = false
    private var rpmValid = false
    /**
     * Derived from engineTemp, and used as the gate for onRange.
     */
    private var tempValid = false
    /**
     * Gates all four onTire*State callbacks as well as showZeroItems and hideZeroItems.
     */
    private var tireValid = false

    /**
     * Starts at 1, so the average speed can be computed before the first onDrivingTime.
     */
    private var drivingSeconds: Int = 1
    /**
     * Toggle state for the three signal buttons in test mode. Each button clears the other two
     * flags before flipping its own, so at most one is true after any click. onTurnSignal does not
     * change them.
     */
    private var leftBlinkOn = false
    private var rightBlinkOn = false
    private var allBlinkOn = false

    /**
     * 初始化视图组件
     */
    private fun initViews() {
        // 初始化轨迹开关视图状态
        updateTrackSwitchView()

        // 配置各个按钮的点击事件
        binding.layoutOnline.setOnClickListener { DismissDialog(this).show() }
        binding.btnHelp.setOnClickListener { showHelpDialog() }
        binding.tvHelp.setOnClickListener { showHelpDialog() }
        binding.layoutTireToggle.setOnClickListener {
            // Acts on the flag's old value. When it is false, zero-count tires are currently
            // hidden, so the click shows them.
            if (zeroTiresShown) {
                hideZeroItems()
            } else {
                showZeroItems()
            }
            // The flag flips after the call. When it is true, zero-count tire layouts are shown
            // with their readings. The onTire*State handlers use it to either show those
            // layouts or hide them.
            zeroTiresShown = !zeroTiresShown
        }
        binding.ivAvatar.setOnClickListener { UserManager.getInstance().getAuthClient().login() }
        binding.tvUserName.setOnClickListener { UserManager.getInstance().getAuthClient().login() }
        binding.ivSetting.setOnClickListener {
            // Returning from SettingActivity triggers onActivityResult, which reapplies the saved
            // track switch to the tip layout.
            startActivityForResult(Intent(this, SettingActivity::class.java), requestCode)
        }
        // An empty listener makes the mask clickable, so it consumes taps instead of passing them
        // to the views beneath it.
        binding.layoutMask.setOnClickListener { }
        binding.btnOpenTrack.setOnClickListener { onOpenTrackClick() }
        binding.tvTrackAgreement.setOnClickListener { showTrackAgreement() }

        // 监听状态文本变化
        viewModel.temperatureLiveData.observe(this) { status ->
            setStatusText(status)
        }
    }

    /**
     * 开启轨迹按钮点击
     */
    private fun onOpenTrackClick() {
        // There are three outcomes. A logged-out user gets the confirm dialog. A logged-in user
        // without the agreement ticked gets a toast. Otherwise the track switch is turned on.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (binding.cbTrackAgreement.isChecked) {
                // Broadcasts trackSwitch=true, hides the tip and saves KeyTrackSwitch, so
                // updateTrackSwitchView keeps the tip hidden on later starts. onLogout sends the
                // matching false broadcast and clears the key.
                sendBroadcast(Intent().apply {
                    action = "com.quamedex.intent.action.TRACK_SWITCH"
                    putExtra("trackSwitch", true)
                })
                binding.layoutTrackTip.visibility = View.GONE
                PrefsUtils.putBoolean(this, "KeyTrackSwitch", true)
                DialogUtil.showNoticeDialog(this)
            } else {
                // 未勾选协议时提示
                val toastBuilder = ToastBuilder()
                toastBuilder.setTextResource(2131558546)
                toastBuilder.show()
            }
        } else {
            DialogUtil.showConfirmDialog(this)
        }
    }

    /**
     * 显示轨迹协议页面
     */
    private fun showTrackAgreement() {
        // The page URL is built as AppConfig.webHost followed by the language, a slash and
        // trackDevicePrefix.
        CallbackDialog(
            this, 2131624295,
            HtmlShowView(
                this,
                ResUtil.getString(2131558571),
                AppConfig.webHost + AppConfig.getLanguage() + "/" + AppConfig.trackDevicePrefix
            )
        ).show()
    }

    /**
     * 初始化测试模式下的点击事件监听器
     */
    private fun setupClickListeners() {
        // 双闪按钮
        binding.ivHazard.setOnClickListener {
            // Clears the single-side flags first. A left or right click after hazard then starts
            // its own blink instead of resetting.
            leftBlinkOn = false
            rightBlinkOn = false
            // A second hazard click resets everything. playBlinkHazard calls resetControls itself,
            // so switching straight from one side to hazard needs no separate stop.
            if (allBlinkOn) {
                resetControls()
            } else {
                playBlinkHazard()
            }
            allBlinkOn = !allBlinkOn
        }

        // 左转按钮
        binding.btnLeftTurn.setOnClickListener {
            rightBlinkOn = false
            allBlinkOn = false
            if (leftBlinkOn) {
                resetControls()
            } else {
                playBlinkLeft()
            }
            leftBlinkOn = !leftBlinkOn
        }

        // 右转按钮
        binding.btnRightTurn.setOnClickListener {
            leftBlinkOn = false
            allBlinkOn = false
            if (rightBlinkOn) {
                resetControls()
            } else {
                playBlinkRight()
            }
            rightBlinkOn = !rightBlinkOn
        }

        // 开关按钮点击 - 切换开启状态
        var open = false
        binding.ivOpenSwitch.setOnClickListener {
            if (open) hideOpenPanel() else showOpenPanel()
            open = !open
        }
    }

    /**
     * 设置RadioGroup点击监听器
     */
    private fun setupRadioGroup() {
        // Each checked id maps to one of the three statistic views, and any other id is ignored.
        binding.rgTripType.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                2131230989 -> showYesterdayTrip()   // 昨日轨迹
                2131230990 -> selectLastTrip()      // 最后轨迹
                2131230991 -> showTodayTrip()       // 今日轨迹
            }
        }
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        // When logged in, the cached user is drawn at once and a fresh request redraws it later
        // from onUserInfo. The redraw is wrapped in runOnUiThread because the Stub callback is not
        // guaranteed to arrive on the main thread.
        if (AccountManager.getInstance().isLoggedIn()) {
            // 已登录 - 显示用户信息
            val user = AccountManager.getInstance().getUserInfo()
            // A null cached user leaves the avatar and name untouched until the request answers.
            // The login tip is hidden only when a cached user exists.
            user?.let { userData ->
                // 使用Glide加载用户头像并转为圆形
                Glide.with(this)
                    .load(userData.getUserFacePath())
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(binding.ivAvatar)
                // 显示用户昵称
                binding.tvUserName.setText(userData.getShortName())
                // 隐藏登录提示
                binding.tvLoginTip.visibility = View.GONE
            }

            // 请求最新用户信息
            AccountManager.getInstance().requestUserInfo(
                object : LoginResultCallback.Stub() {
                    // Only onUserInfo is acted on. Login, JSON and error results are ignored, so a
                    // failed request leaves the cached display in place.
                    override fun onLoginSuccess(bean: Token) {}

                    override fun onUserInfo(userBean: UserBean) {
                        this@MainActivity.runOnUiThread {
                            Glide.with(this@MainActivity)
                                .load(userBean.getUserFacePath())
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(binding.ivAvatar)
                            binding.tvUserName.setText(userBean.getShortName())
                        }
                    }

                    override fun onUserJson(userJson: String?) {}
                    override fun onError(msg: String?) {}
                }
            )
        } else {
            // 未登录 - 显示默认头像和未登录提示
            Glide.with(this).load(2131165332).into(binding.ivAvatar)
            // The logged-out branch sets only the default avatar and the not-logged-in name.
            // tvLoginTip visibility is not changed here.
            binding.tvUserName.setText(2131558529)
        }
    }

    /**
     * 显示昨日轨迹统计
     */
    private fun showYesterdayTrip() {
        // Clears dataEnabled first, so live trip callbacks cannot overwrite the yesterday figures.
        // Those figures share tvDistance, tvDuration and tvAverageSpeed with the today view.
        dataEnabled = false
        binding.layoutToday.visibility = View.GONE
        binding.layoutLastTrip.visibility = View.GONE
        binding.layoutYesterday.visibility = View.VISIBLE

        // 获取昨日轨迹数据
        val yesterdayTripBean = viewModel.trackLiveData.value?.yesterdayTrajectory
        binding.tvStatTitle.setText(2131558565)
        binding.tvStatSubTitle.setText(2131558567)

        // 填充统计数据
        if (yesterdayTripBean != null && yesterdayTripBean.hasData) {
            // Inside apply, totalDistance resolves to the bean's property, not to the activity's
            // GPS total field of the same name.
            yesterdayTripBean.apply {
                binding.tvDistance.text = totalDistance               // 总里程
                binding.tvDuration.text = totalDuration               // 总时间
                binding.tvAverageSpeed.text = allAverageSpeed         // 平均速度
                binding.tvMaxDistance.text = maxDistance              // 最大里程
                binding.tvTripCount.text = trajectoryTime.toString()  // 轨迹次数
                binding.tvMaxSpeed.text = maxSpeed                    // 最大速度
            }
        } else {
            // 无数据时显示默认值
            binding.tvDistance.text = "--"
            binding.tvDuration.text = "--"
            binding.tvAverageSpeed.text = "--"
            binding.tvMaxDistance.text = "--"
            binding.tvTripCount.text = "--"
            binding.tvMaxSpeed.text = "--"
        }
    }

    /**
     * 选择最后轨迹统计
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun selectLastTrip() {
        // Hides the live figures the same way as showYesterdayTrip by clearing dataEnabled before
        // drawing the last trip.
        dataEnabled = false
        binding.layoutToday.visibility = View.GONE
        binding.layoutLastTrip.visibility = View.VISIBLE
        binding.layoutYesterday.visibility = View.GONE

        // 获取最后轨迹数据
        val lastTrip = viewModel.trackLiveData.value?.latestTrajectory
        if (lastTrip != null && lastTrip.hasData) {
            // 显示最后轨迹详细数据
            lastTrip.apply {
                binding.tvDistance.text = distance              // 距离
                binding.tvDuration.text = duration              // 时长
                binding.tvAverageSpeed.text = averageSpeed      // 平均速度
                binding.tvEndAddress.text = endAddr             // 目的地
                LogUtils.debug(tag, "selectLastTrack: $endTime")
                // 格式化结束时间
                binding.tvArriveTime.text =
                    DateUtil.formatTimestamp(endTime.toLong()) + getString(2131558485)
            }
        } else {
            // 无数据时显示默认值
            binding.tvDistance.text = "--"
            binding.tvDuration.text = "--"
            binding.tvAverageSpeed.text = "--"
        }

        // The titles are the same as in the today view. They are set after the data, whichever
        // branch ran.
        binding.tvStatTitle.setText(2131558542)
        binding.tvStatSubTitle.setText(2131558559)
    }

    /**
     * 显示今日轨迹统计
     */
    @SuppressLint("DefaultLocale")
    private fun showTodayTrip() {
        // Turning dataEnabled back on lets the live callbacks write the shared views again.
        // Distance and average speed are redrawn at once from carData instead of waiting for the
        // next callback.
        dataEnabled = true

        binding.layoutToday.visibility = View.VISIBLE
        binding.layoutYesterday.visibility = View.GONE
        binding.layoutLastTrip.visibility = View.GONE

        // 获取本次行驶里程
        val distance = carDataReceiver?.carData?.tripDistance
        LogUtils.debug(tag, "selectToday: $distance")
        // The average speed uses drivingSeconds, the elapsed seconds set from onDrivingTime: distance /
        // seconds × 3600. For example, 10 km over 1200 s gives 10 / 1200 × 3600 = 30.00.
        // drivingSeconds starts at 1, so the divisor is nonzero before the first onDrivingTime. A status
        // of 0 would make this Double division give Infinity rather than throw.
        if (distance != null && distance > 0.0) {
            // 显示里程数据
            binding.tvDistance.text = String.format("%.2f", distance)
            // 平均速度 = 里程 / 行驶分钟数 * 60 * 60
            val avgSpeed = distance / drivingSeconds.toDouble() * 60.0 * 60.0
            binding.tvAverageSpeed.text = String.format("%.2f", avgSpeed)
        } else {
            // 无数据时显示默认值
            binding.tvDistance.text = "--"
            binding.tvAverageSpeed.text = "--"
        }

        binding.tvStatTitle.setText(2131558542)
        binding.tvStatSubTitle.setText(2131558559)
    }

    /**
     * 设置GPS定位更新并开始监听位置变化
     */
    private fun bindGps() {
        // Runs on every onResume. onPause removes the listener, so location updates run only while
        // the activity is in the foreground.
        LogUtils.debug(tag, "bindGps: ")
        // The cast allows null. Without an application the manager stays null and the calls below
        // do nothing.
        locationManager =
            AppUtils.getApplication()?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

        // 检查定位权限: the GPS provider needs fine location, coarse alone is refused
        if ((AppUtils.getApplication()?.let {
                ContextCompat.checkSelfPermission(
                    it, Manifest.permission.ACCESS_FINE_LOCATION
                )
            }) == PackageManager.PERMISSION_GRANTED
        ) {
            // 请求定位更新 (间隔1秒, 距离0米)
            locationManager?.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 0f, locationListener
            )
            // 获取最佳定位提供者
            bestProvider = locationManager?.getBestProvider(createLocationCriteria(), true)
            LogUtils.debug(tag, "bindGps: $bestProvider")
            // 获取最后已知位置
            bestProvider?.let { provider ->
                val location = locationManager?.getLastKnownLocation(provider)
                LogUtils.debug(tag, "bindGps: $location")
                // The last known location may be null, in which case requestWeather returns
                // without asking for weather.
                requestWeather(location = location)
            }
        }
    }

    /**
     * 创建定位条件配置
     */
    private fun createLocationCriteria(): Criteria {
        // Used only to pick the provider for the last-known-location lookup in bindGps.
        val criteria = Criteria()
        criteria.accuracy = Criteria.ACCURACY_FINE  // 高精度定位
        criteria.isSpeedRequired = false           // 不要求速度信息
        criteria.isCostAllowed = false             // 不允许产生费用
        criteria.isBearingRequired = true          // 需要方向信息
        criteria.isAltitudeRequired = true         // 需要海拔信息
        criteria.powerRequirement = Criteria.POWER_LOW  // 低功耗
        return criteria
    }

    /**
     * 停止闪烁动画
     */
    private fun stopBlinkAnimations() {
        // Alpha is set to 0 after cancel, so the arrow and light end hidden instead of frozen
        // partway through a fade.
        if (leftBlinkAnimatorSet.isStarted) {
            leftBlinkAnimatorSet.cancel()
            binding.ivLeftLight.alpha = 0F
            binding.ivLeftArrow.alpha = 0F
        }

        if (rightBlinkAnimatorSet.isRunning) {
            rightBlinkAnimatorSet.cancel()
            binding.ivRightLight.alpha = 0F
            binding.ivRightArrow.alpha = 0F
        }
    }

    /**
     * 创建闪烁动画（无限次往返渐变）
     */
    private fun startBlinkAnimations() {
        // Only builds the two sets, and nothing starts here. initData calls it once, and the sets
        // later start from playBlinkLeft, playBlinkRight or playBlinkHazard.
        val leftArrowAnimator = ObjectAnimator.ofFloat(binding.ivLeftArrow, "alpha", 0f, 1f)
        leftArrowAnimator.duration = 500L
        // Alpha fades 0→1 over 500 ms, then 1→0, which gives a 1 s blink that runs until
        // cancelled.
        leftArrowAnimator.repeatCount = ValueAnimator.INFINITE
        leftArrowAnimator.repeatMode = ValueAnimator.REVERSE
        val leftLightAnimator = ObjectAnimator.ofFloat(binding.ivLeftLight, "alpha", 0f, 1f)
        leftLightAnimator.duration = 500L
        leftLightAnimator.repeatCount = ValueAnimator.INFINITE
        leftLightAnimator.repeatMode = ValueAnimator.REVERSE
        // play().with() starts the arrow and the light together, so both left views blink in step.
        leftBlinkAnimatorSet.play(leftArrowAnimator).with(leftLightAnimator)

        val rightArrowAnimator = ObjectAnimator.ofFloat(binding.ivRightArrow, "alpha", 0f, 1f)
        rightArrowAnimator.duration = 500L
        rightArrowAnimator.repeatCount = ValueAnimator.INFINITE
        rightArrowAnimator.repeatMode = ValueAnimator.REVERSE
        val rightLightAnimator = ObjectAnimator.ofFloat(binding.ivRightLight, "alpha", 0f, 1f)
        rightLightAnimator.duration = 500L
        rightLightAnimator.repeatCount = ValueAnimator.INFINITE
        rightLightAnimator.repeatMode = ValueAnimator.REVERSE
        rightBlinkAnimatorSet.play(rightArrowAnimator).with(rightLightAnimator)
    }

    /**
     * 隐藏计数为0的轮胎数据
     */
    @SuppressLint("SetTextI18n")
    private fun hideZeroItems() {
        // Hides the layout of any reading whose count is exactly 0. A null receiver, carData or
        // reading makes count null, which is not equal to 0, so that layout is left as it is.
        if (tireValid) {
            // 检查第一个轮胎数据
            if (carDataReceiver?.carData?.readingOne?.count == 0) {
                binding.layoutTireOne.visibility = View.GONE
                binding.tvTireOne.text =
                    carDataReceiver?.carData?.readingOne?.value.toString() +
                            "  " + carDataReceiver?.carData?.readingOne?.text
            }

            // 检查第二个轮胎数据
            if (carDataReceiver?.carData?.readingTwo?.count == 0) {
                binding.layoutTireTwo.visibility = View.GONE
            }

            // 检查第三个轮胎数据
            if (carDataReceiver?.carData?.readingThree?.count == 0) {
                binding.layoutTireThree.visibility = View.GONE
            }

            // 检查第四个轮胎数据
            if (carDataReceiver?.carData?.readingFour?.count == 0) {
                binding.layoutTireFour.visibility = View.GONE
            }
        }
    }

    /**
     * 根据保存的轨迹开关更新提示视图
     */
    private fun updateTrackSwitchView() {
        // The stored value defaults to false, so the tip stays visible until the user turns the
        // switch on.
        if (PrefsUtils.getBoolean(this, "KeyTrackSwitch", false)) {
            binding.layoutTrackTip.visibility = View.GONE
        } else {
            binding.layoutTrackTip.visibility = View.VISIBLE
        }
    }

    /**
     * 从设置页返回后刷新轨迹开关视图
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Refreshes the track tip for any request and result code, since the settings screen may
        // have changed the saved switch.
        super.onActivityResult(requestCode, resultCode, data)
        updateTrackSwitchView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Installs the default SSL socket factory first, ahead of the fetches and user requests
        // issued further down.
        initSslContext()
        // 绑定车辆服务
        bindCarService()
        initViews()
        // 创建闪烁动画
        startBlinkAnimations()
        // The track fetch runs at once without waiting for the service. Later logins repeat it
        // only after the service is bound.
        viewModel.fetchUserTrack()

        LogUtils.debug(tag, "initData: ${DeviceId.getUniqueId()}")

        // 注册用户变化监听
        UserManager.getInstance().addUserListener(userListener)
        // 添加网络状态监听
        NetworkMonitor.getInstance().addListener(this)

        // 加载用户信息
        loadUserInfo()
        // 初始化RadioGroup监听器
        setupRadioGroup()
        // 测试模式下启用手动控制按钮
        if (TestConfig.apiTestEnabled) {
            // The manual signal and panel buttons get listeners only when the API test mode is on.
            // Otherwise they react only to car callbacks.
            setupClickListeners()
        }
    }

    /**
     * 绑定车辆服务
     */
    private fun bindCarService() {
        val intent = Intent(this, CarService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives in
        // carServiceConnection.onServiceConnected.
        bindService(intent, carServiceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * 服务绑定状态回调. Once the car service is bound, a login fetches the user's track again.
     */
    fun onServiceBound(bound: Boolean) {
        // Only ever called with true here, from onServiceConnected.
        carServiceBound = bound
    }

    /**
     * 车辆服务连接回调
     */
    private val carServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, binder: IBinder) {
            onServiceBound(true)
            // 获取服务实例
            carService = (binder as CarService.CarBinder).service
            LogUtils.debug(tag, "onServiceConnected: $carService")
            Log.i("DemoLog", "ActivityA onServiceConnected")
            // 获取车辆AIDL接口
            carServiceAidl = carService?.remoteService
            // 获取车辆数据接收器
            carDataReceiver = carService?.carManager

            // carDataReceiver must be assigned before this call, because applyCarServiceAidl
            // registers it with the AIDL interface. If the service has no carManager, the validity
            // flags stay false and the gated callbacks show nothing.
            carServiceAidl?.let { applyCarServiceAidl(it) }
            // 添加数据监听器
            carService?.addDataListener(activityListener)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
        }
    }

    /**
     * 车辆数据监听器
     */
    private val activityListener = object : CarDataReceiver.Listener {
        /**
         * 本次行驶里程更新
         */
        @SuppressLint("DefaultLocale")
        override fun onTripDistance(distance: Double) {
            // Uses the same formula as showTodayTrip. For example, 5 km with drivingSeconds 600
            // gives 5 / 600 × 3600 = 30.00.
            if (dataEnabled) {
                runOnUiThread {
                    binding.tvDistance.text = String.format("%.2f", distance)
                    binding.tvAverageSpeed.text =
                        String.format("%.2f", distance / drivingSeconds.toDouble() * 60.0 * 60.0)
                }
            }
        }

        /**
         * 行驶时长更新（秒）
         */
        override fun onDrivingTime(status: Int) {
            // drivingSeconds is only updated while the today view is active. The next call after
            // switching back brings it up to date.
            if (dataEnabled) {
                drivingSeconds = status
                this@MainActivity.runOnUiThread {
                    // 显示分钟数
                    binding.tvDuration.text = (status / 60).toString()
                }
            }
        }

        override fun onRange(range: Float, unit: String?) {
            // Gated on tempValid, which is derived from engineTemp. The range is shown with
            // Float.toString, so 350 appears as 350.0.
            if (!tempValid) {
                return
            }
            this@MainActivity.runOnUiThread {
                binding.tvRange.text = range.toString()
                binding.tvRangeUnit.text = unit
            }
        }

        /**
         * 总里程更新（保留后6位）
         */
        override fun onTotalMileage(load: Float, unit: String?) {
            // %06d pads to at least six digits and the substring keeps the last six. 42.9 becomes
            // 42 and shows as 000042, while 1234567 shows as 234567.
            if (mileageValid && dataEnabled) {
                this@MainActivity.runOnUiThread {
                    val formattedLoad = String.format("%06d", load.toInt())
                        .substring(String.format("%06d", load.toInt()).length - 6)
                    binding.tvTotalMileage.text = formattedLoad
                }
            }
        }

        /**
         * 车速更新
         */
        override fun onSpeed(speed: Int) {
            // When speedValid is false, tvSpeed is written by the GPS listener instead.
            if (speedValid) {
                this@MainActivity.runOnUiThread {
                    binding.tvSpeed.text = speed.toString()
                }
            }
        }

        // Not gated by any validity flag, so fuel is drawn whenever the car sends it.
        override fun onFuel(fuel: Float, unit: String?) {
            this@MainActivity.runOnUiThread {
                binding.tvFuel.text = fuel.toString()
                binding.tvFuelUnit.text = unit
            }
        }

        // The mileage parameter is written to tvOutsideTemp, and the unit argument is not shown.
        override fun onOutsideTemperature(mileage: Float, unit: String?) {
            if (!outsideTempValid) {
                return
            }
            this@MainActivity.runOnUiThread {
                binding.tvOutsideTemp.text = mileage.toString()
            }
        }

        /**
         * 根据状态更新锁图标
         */
        override fun onOnline(engineStatus: Boolean) {
            // true and false select two different lock images through setLockIcon.
            this@MainActivity.runOnUiThread {
                setLockIcon(engineStatus)
            }
        }

        /**
         * 开关面板显示状态
         */
        override fun onVisible(statusVisible: Boolean) {
            // Sets the panel directly from the car state. The local open flag used by the test
            // switch button is not updated.
            this@MainActivity.runOnUiThread {
                if (statusVisible) {
                    showOpenPanel()
                } else {
                    hideOpenPanel()
                }
            }
        }

        /**
         * 第四个轮胎状态更新
         */
        @SuppressLint("SetTextI18n")
        override fun onTireFourState(pairList: Int, routePairList: Int) {
            if (!tireValid) {
                return
            }
            // A value of 0 is shown with its reading only while zeroTiresShown is true, and hidden
            // otherwise. Any nonzero value always shows the layout with the fixed text and the
            // other background.
            this@MainActivity.runOnUiThread {
                if (pairList == 0) {
                    if (zeroTiresShown) {
                        binding.layoutTireFour.setBackgroundResource(2131427358)
                        binding.tvTireFour.text =
                            carDataReceiver?.carData?.readingFour?.value.toString() +
                                    "  " +
                                    carDataReceiver?.carData?.readingFour?.text
                    } else {
                        binding.layoutTireFour.visibility = View.GONE
                    }
                } else {
                    // The nonzero branch always sets VISIBLE again, which undoes a GONE left by
                    // the zero branch or by hideZeroItems.
                    binding.layoutTireFour.setBackgroundResource(2131427359)
                    binding.tvTireFour.setText(2131558561)
                    binding.layoutTireFour.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 第一个轮胎状态更新
         */
        @SuppressLint("SetTextI18n")
        override fun onTireOneState(readingOne: Int, readingOneCount: Int) {
            // Same rules as onTireFourState, applied to the first tire's views. The text comes
            // from carData, not from the callback arguments, so a null reading prints "null
            // null".
            if (!tireValid) {
                return
            }
            this@MainActivity.runOnUiThread {
                if (readingOne == 0) {
                    if (zeroTiresShown) {
                        binding.layoutTireOne.setBackgroundResource(2131427358)
                        binding.tvTireOne.text =
                            carDataReceiver?.carData?.readingOne?.value.toString() +
                                    "  " +
                                    carDataReceiver?.carData?.readingOne?.text
                    } else {
                        binding.layoutTireOne.visibility = View.GONE
                    }
                } else {
                    binding.layoutTireOne.setBackgroundResource(2131427359)
                    binding.tvTireOne.setText(2131558561)
                    binding.layoutTireOne.visibility = View.VISIBLE
                }
            }
        }

        // The rpm is drawn only when rpmValid is set.
        override fun onRpm(mode: Int) {
            if (rpmValid) {
                this@MainActivity.runOnUiThread {
                    binding.tvRpm.text = mode.toString()
                }
            }
        }

        /**
         * 第二个轮胎状态更新
         */
        @SuppressLint("SetTextI18n")
        override fun onTireTwoState(readingTwoPair: Int, readingTwoCount: Int) {
            // Same rules as onTireFourState, applied to the second tire's views.
            if (!tireValid) {
                return
            }
            this@MainActivity.runOnUiThread {
                if (readingTwoPair == 0) {
                    if (zeroTiresShown) {
                        binding.layoutTireTwo.setBackgroundResource(2131427358)
                        binding.tvTireTwo.text =
                            carDataReceiver?.carData?.readingTwo?.value.toString() +
                                    "  " +
                                    carDataReceiver?.carData?.readingTwo?.text
                    } else {
                        binding.layoutTireTwo.visibility = View.GONE
                    }
                } else {
                    binding.layoutTireTwo.setBackgroundResource(2131427359)
                    binding.tvTireTwo.setText(2131558561)
                    binding.layoutTireTwo.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 转向灯状态更新：-1/0 关闭，1 右侧，2 左侧，3 双闪
         */
        override fun onTurnSignal(state: Int) {
            // Any other state is ignored and leaves the current animation running. Each play
            // method resets first, so going from left to right stops the left set before the right
            // one starts.
            this@MainActivity.runOnUiThread {
                when (state) {
                    -1 -> resetControls()
                    0 -> resetControls()
                    1 -> playBlinkRight()
                    2 -> playBlinkLeft()
                    3 -> playBlinkHazard()
                }
            }
        }

        /**
         * 第三个轮胎状态更新
         */
        @SuppressLint("SetTextI18n")
        override fun onTireThreeState(readingThree: Int, readingThreeCount: Int) {
            // Same rules as onTireFourState, applied to the third tire's views.
            if (!tireValid) {
                return
            }
            this@MainActivity.runOnUiThread {
                if (readingThree == 0) {
                    if (zeroTiresShown) {
                        binding.layoutTireThree.setBackgroundResource(2131427358)
                        binding.tvTireThree.text =
                            carDataReceiver?.carData?.readingThree?.value.toString() +
                                    "  " +
                                    carDataReceiver?.carData?.readingThree?.text
                    } else {
                        binding.layoutTireThree.visibility = View.GONE
                    }
                } else {
                    binding.layoutTireThree.setBackgroundResource(2131427359)
                    binding.tvTireThree.setText(2131558561)
                    binding.layoutTireThree.visibility = View.VISIBLE
                }
            }
        }

        /**
         * 里程读数更新（总里程无效时使用，保留后6位）
         */
        override fun onGear(gearLevel: Int, gearText: String?) {
            // This fallback writes the same view as onTotalMileage, but only when mileageValid is false.
            // At most one of the two callbacks ever updates tvTotalMileage. Padding and trimming
            // work as in onTotalMileage: 7 → "000007".
            if (!mileageValid && dataEnabled) {
                this@MainActivity.runOnUiThread {
                    val formatted = String.format("%06d", gearLevel)
                    binding.tvTotalMileage.text = formatted.substring(formatted.length - 6)
                }
            }
        }

        // The remaining callbacks are required by CarDataReceiver.Listener and do nothing here.
        override fun onTireTwoValue(power: Float, unit: String?) {
        }

        override fun onConnected(connected: Boolean) {
        }

        override fun onTorque(torque: Float, unit: String?) {
        }

        override fun onTireThreeValue(voltage: Float, unit: String?) {
        }

        override fun onActive(activeState: Boolean) {
        }

        override fun onAlert(alertActive: Boolean) {
        }

        override fun onTireOneValue(readingTwo: Float, unitTwo: String?) {
        }

        override fun onTireFourValue(readingFour: Float, unitFour: String?) {
        }
    }

    /**
     * 停止定位更新
     */
    private fun stopLocationUpdates() {
        // With a null locationManager this does nothing.
        locationManager?.removeUpdates(locationListener)
    }

    /**
     * 获取布局ID
     */
    override val layoutId: Int get() = 2131361827

    override fun onPause() {
        super.onPause()
        // Stops GPS updates whenever the activity leaves the foreground. onResume registers them
        // again.
        stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        // Re-registers GPS updates, and through bindGps also requests weather again on every
        // resume.
        bindGps()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listeners added in initData and unbinds the car service, so this activity is
        // not called back after it is destroyed.
        NetworkMonitor.getInstance().removeListener(this)
        UserManager.getInstance().removeUserListener(userListener)
        carService?.addDataListener(null)
        unbindService(carServiceConnection)
    }

    /**
     * Registered in initData. A login reloads the user display and refetches the track once the
     * service is bound, and a logout undoes the track opt-in.
     */
    private val userListener: UserListener =
        object : UserListener {
            override fun onUserChanged() {}

            override fun onTokenRefreshed(token: Token) {}

            override fun onLoginSuccess(token: Token) {
                loadUserInfo()
                if (carServiceBound) {
                    viewModel.fetchUserTrack()
                }
            }

            override fun onLogout() {
                // Reverses onOpenTrackClick: it clears KeyTrackSwitch, broadcasts
                // trackSwitch=false, shows the tip and unticks the agreement, so turning the
                // switch on again needs a fresh tick.
                PrefsUtils.putBoolean(this@MainActivity, "KeyTrackSwitch", false)
                sendBroadcast(Intent().apply {
                    action = "com.quamedex.intent.action.TRACK_SWITCH"
                    putExtra("trackSwitch", false)
                })
                binding.layoutTrackTip.visibility = View.VISIBLE
                binding.cbTrackAgreement.isChecked = false
                Glide.with(this@MainActivity)
                    .load(2131427346)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(binding.ivAvatar)
                binding.tvUserName.setText(2131558529)
                binding.tvLoginTip.visibility = View.VISIBLE
            }

            // Draws the loaded user like onUserInfo in loadUserInfo, and also hides the login tip.
            override fun onUserLoaded(userBean: UserBean) {
                runOnUiThread {
                    Glide.with(this@MainActivity)
                        .load(userBean.userFacePath)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(binding.ivAvatar)
                    // 显示用户昵称
                    binding.tvUserName.setText(userBean.shortName)
                    binding.tvLoginTip.visibility = View.GONE
                }
            }
        }

    /**
     * 初始化全局默认SSL上下文（使用系统默认的证书校验）
     */
    fun initSslContext() {
        try {
            // Null key and trust managers make SSLContext.init use the platform defaults. The
            // resulting factory becomes the default for every later HttpsURLConnection in the
            // process. Any exception leaves the previous default in place.
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, null, SecureRandom())

            // 设置全局默认SSL Socket工厂
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
        } catch (_: Exception) {
        }
    }

    /**
     * 位置监听器
     */
    private val locationListener = object : LocationListener {
        /**
         * 位置变化时回调
         *
         * @param location 新位置
         */
        override fun onLocationChanged(location: Location) {
            LogUtils.debug(tag, "onLocationChanged: $location")

            // 计算速度 (km/h)
            var speed = (location.speed * 3.6f).toInt()
            if (speed > 230) {
                speed = 230
            } else if (speed <= 3) {
                speed = 0
            }

            val currentTime = Date().time
            if (speed > 0) {
                // 按速度和时间间隔累计行驶距离
                if (lastSpeedTime == 0L) {
                    lastSpeedTime = currentTime
                } else {
                    // Adds elapsed seconds × km/h ÷ 3600. A 1000 ms gap at 72 km/h adds 1.0 × 72 /
                    // 3600 = 0.02 km. The current fix's speed is applied to the whole interval
                    // before it.
                    totalDistance += (currentTime - lastSpeedTime) / 1000.0 * speed.toDouble() / 3600.0
                    carDataReceiver?.carData?.setTripDistance(totalDistance)
                    lastSpeedTime = currentTime
                }
            } else {
                // A stop resets the interval, so time spent standing still is never multiplied by
                // a later speed.
                lastSpeedTime = 0L
            }

            // 车机车速无效时使用GPS车速
            if (!speedValid) {
                runOnUiThread {
                    binding?.tvSpeed?.text = speed.toString()
                }
            }

            lastLocation = location
        }

        /**
         * Provider被启用时触发，比如GPS被打开
         *
         * @param provider 定位提供者名称
         */
        override fun onProviderEnabled(provider: String) {
            if (AppUtils.getApplication() != null) {
                // Returns when fine location is missing, as the GPS provider needs it.
                // getLastKnownLocation may return null, which then replaces lastLocation.
                if (ContextCompat.checkSelfPermission(
                        AppUtils.getApplication()!!, Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                lastLocation = locationManager?.getLastKnownLocation(provider)
            }
        }

        /**
         * Provider被禁用时触发，比如GPS被关闭
         *
         * @param provider 定位提供者名称
         */
        override fun onProviderDisabled(provider: String) {
        }

        /**
         * Provider状态改变时触发
         */
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 隐藏开关面板
     */
    private fun hideOpenPanel() {
        // The panel's visibility and the switch icon change together, so the icon always matches
        // the panel state.
        binding.layoutOpenPanel.visibility = View.GONE
        binding.ivOpenSwitch.setImageResource(2131427367)
    }

    /**
     * 显示开关面板
     */
    private fun showOpenPanel() {
        binding.layoutOpenPanel.visibility = View.VISIBLE
        binding.ivOpenSwitch.setImageResource(2131427368)
    }

    /**
     * 重置控制状态
     */
    fun resetControls() {
        // Also puts the hazard button back to its off image, which playBlinkHazard then replaces.
        stopBlinkAnimations()
        binding.ivHazard.setImageResource(2131427363)
    }

    /**
     * 双闪：左右两侧动画同时播放
     */
    fun playBlinkHazard() {
        // Starts both sets right after a reset. They share the same 500 ms timing, so both sides
        // blink together.
        resetControls()
        binding.ivHazard.setImageResource(2131427364)
        rightBlinkAnimatorSet.start()
        leftBlinkAnimatorSet.start()
    }

    /**
     * 播放左侧闪烁动画
     */
    fun playBlinkLeft() {
        resetControls()
        leftBlinkAnimatorSet.start()
    }

    /**
     * 播放右侧闪烁动画
     */
    fun playBlinkRight() {
        resetControls()
        rightBlinkAnimatorSet.start()
    }

    /**
     * 设置状态文本
     */
    private fun setStatusText(text: String?) {
        // Posted to the UI thread, so it works from any caller.
        runOnUiThread {
            binding.tvStatus.text = text
        }
    }

    /**
     * 设置锁图标状态
     */
    private fun setLockIcon(locked: Boolean) {
        if (locked) {
            binding.ivLock.setImageResource(2131427366)
        } else {
            binding.ivLock.setImageResource(2131427365)
        }
    }

    /**
     * 应用车辆AIDL数据，判断各项数据是否有效
     */
    private fun applyCarServiceAidl(carServiceAidl: ICarServiceAidl) {
        // Each flag compares the first value with the -1 marker. outsideTemp, rpmValue and
        // engineTemp are always reassigned, while the array-based flags change only when the array
        // is non-empty. For example, tirePressure [-1.0, …] makes tireValid false, and every tire
        // callback then returns early. A RemoteException part way through leaves the remaining
        // flags as they were.
        try {
            // 注册车辆数据接收器
            carServiceAidl.registerCarData(carDataReceiver)

            if (carServiceAidl.total_Mileage != null) {
                if (carServiceAidl.total_Mileage.isNotEmpty()) {
                    // A null or empty array leaves mileageValid unchanged. Otherwise -1 in the
                    // first element marks total mileage as unavailable, and tvTotalMileage then
                    // comes from onGear instead of onTotalMileage.
                    mileageValid = carServiceAidl.total_Mileage[0] != -1
                }
            }
            outsideTempValid = carServiceAidl.outsideTemp != -1.0f
            if (carServiceAidl.instantaneous_Speed != null) {
                if (carServiceAidl.instantaneous_Speed.isNotEmpty()) {
                    speedValid = carServiceAidl.instantaneous_Speed[0] != -1
                }
            }
            rpmValid = carServiceAidl.rpmValue != -1
            if (carServiceAidl.ambient_Temp != null) {
                if (carServiceAidl.ambient_Temp.isNotEmpty() && carServiceAidl.ambient_Temp[0] == -1.0f) {
                }
            }
            tempValid = carServiceAidl.engineTemp != -1f
            if (carServiceAidl.tirePressure != null) {
                if (carServiceAidl.tirePressure.isNotEmpty()) {
                    tireValid = carServiceAidl.tirePressure[0] != -1f
                }
            }

            // The flags are read before refresh, so they reflect the interface's values at
            // connection time.
            carServiceAidl.refresh()
            carServiceAidl.release()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * 显示帮助页面
     */
    private fun showHelpDialog() {
        // Only a locale string exactly equal to "zh_CN" gets the first article page. Every other
        // locale gets the second.
        val url = if (AppUtils.getLocaleString() == "zh_CN")
            "http://cartravel.vendor.example/travel/api/article/get?business=cartravel&userId=admin&articleId=57"
        else
            "http://travel.vendor.example/travel/api/article/get?business=panoramic&userId=admin&articleId=59"
        CallbackDialog(
            this, 2131624295,
            HtmlShowView(AppApplication.instance, ResUtil.getString(2131558545), url)
        ).show()
    }

    /**
     * 显示离线数据
     */
    private fun showOfflineData() {
        LogUtils.debug(tag, "showUnOnline: ")
        // 设置离线图标
        binding.ivOnlineState.setImageResource(2131427328)
        binding.layoutOnline.visibility = View.GONE
        binding.layoutOffline.visibility = View.VISIBLE

        // A missing lastOnlineDay defaults to now, which gives 0 days and is raised to 1. Integer
        // division by 86400000 ms drops partial days, so 3.9 days shows as 3.
        val lastOnlineTime = PreferenceUtils.getLong(
            this,
            "lastOnlineDay",
            Date().getTime()
        )
        // 离线天数，最少为1天
        var days = ((Date().getTime() - lastOnlineTime) / 86400000L).toInt()
        if (days < 1) {
            days = 1
        }
        val dataCount =
            PreferenceUtils.getInt(this, "TrackByte", 0) +
                    (10..50).random()
        PreferenceUtils.putInt(this, "TrackByte", dataCount)

        // 格式化数据量显示
        var dataText =
            "$dataCount" + "KB"
        if (dataCount > 1024) {
            dataText =
                String.format("%.1f", dataCount.toDouble() * 1.0 / 1024.0) +
                        "MB"
        }
        if (dataCount > 1024 * 1024) {
            dataText =
                String.format(
                    "%.1f",
                    dataCount.toDouble() * 1.0 / 1024.0 / 1024.0
                ) + "GB"
        }

        // 显示离线天数和数据量
        binding.tvOfflineDays.text = days.toString()
        // 2131558539: not_online_byte
        binding.tvOfflineData.text = String.format(
            getString(2131558539),
            dataText
        )
    }

    /**
     * 显示在线视图
     */
    private fun showOnlineView() {
        binding.layoutOnline.visibility = View.VISIBLE
        binding.layoutOffline.visibility = View.GONE
        // 设置在线图标
        binding.ivOnlineState.setImageResource(2131427382)
        // Stores the current time as lastOnlineDay in the "config" preferences every time the
        // online view is shown.
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("lastOnlineDay", Date().time).apply()
    }

    /**
     * 显示计数为0的轮胎数据
     */
    @SuppressLint("SetTextI18n")
    private fun showZeroItems() {
        // Works the opposite way to hideZeroItems. For each zero-count reading it makes the layout
        // visible, uses the zero-reading background and writes the value and text.
        if (tireValid) {
            // 第一个轮胎
            // Same null rule as hideZeroItems: without carData no layout is shown or changed.
            if (carDataReceiver?.carData?.readingOne?.count == 0) {
                binding.layoutTireOne.visibility = View.VISIBLE
                binding.layoutTireOne.setBackgroundResource(2131427358)
                binding.tvTireOne.text =
                    carDataReceiver?.carData?.readingOne?.value.toString() +
                            "  " +
                            carDataReceiver?.carData?.readingOne?.text
            }

            // 第二个轮胎
            if (carDataReceiver?.carData?.readingTwo?.count == 0) {
                binding.layoutTireTwo.visibility = View.VISIBLE
                binding.layoutTireTwo.setBackgroundResource(2131427358)
                binding.tvTireTwo.text =
                    carDataReceiver?.carData?.readingTwo?.value.toString() +
                            "  " +
                            carDataReceiver?.carData?.readingTwo?.text
            }

            // 第三个轮胎
            if (carDataReceiver?.carData?.readingThree?.count == 0) {
                binding.layoutTireThree.visibility = View.VISIBLE
                binding.layoutTireThree.setBackgroundResource(2131427358)
                binding.tvTireThree.text =
                    carDataReceiver?.carData?.readingThree?.value.toString() +
                            "  " +
                            carDataReceiver?.carData?.readingThree?.text
            }

            // 第四个轮胎
            if (carDataReceiver?.carData?.readingFour?.count == 0) {
                binding.layoutTireFour.visibility = View.VISIBLE
                binding.layoutTireFour.setBackgroundResource(2131427358)
                binding.tvTireFour.text =
                    carDataReceiver?.carData?.readingFour?.value.toString() +
                            "  " +
                            carDataReceiver?.carData?.readingFour?.text
            }
        }
    }

    /**
     * 请求当前位置（经度,纬度）的天气
     */
    private fun requestWeather(location: Location?) {
        // Locale.US keeps a dot as the decimal separator, so longitude 116.40739 becomes 116.407.
        // The position string puts longitude before latitude. A null location still formats, as
        // "null", but no request is sent.
        val longitude = String.format(Locale.US, "%.3f", location?.longitude)
        val latitude = String.format(Locale.US, "%.3f", location?.latitude)
        val position = "$longitude,$latitude"

        if (location != null) {
            viewModel.fetchWeather(position)
        }
    }

    override fun onNetworkChanged(connected: Boolean) {
        LogUtils.debug(tag, "onNetworkChange: $connected")
        // The offline view is shown only to logged-in users. A logged-out user always gets the
        // online view, which also refreshes lastOnlineDay.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (!connected) {
                // 离线数据显示
                showOfflineData()
            } else {
                // 在线数据显示
                showOnlineView()
            }
        } else {
            showOnlineView()
        }
    }
}
