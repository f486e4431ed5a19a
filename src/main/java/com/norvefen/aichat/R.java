package com.norvefen.aichat;

public final class R {
    private R() {}
    public static final class array {
        private array() {}

        public static final int card_type_ch = 2130903040;

        public static final int card_type_en = 2130903041;

        public static final int relationship = 2130903043;

        public static final int relationshipCode = 2130903044;
    }

    public static final class attr {
        private attr() {}

        public static final int aiv_auto_start = 2130968619;

        public static final int aiv_color = 2130968620;

        public static final int aiv_startAngle = 2130968621;

        public static final int aiv_strokeWidth = 2130968622;

        public static final int alphaEnable = 2130968631;

        public static final int bgColor = 2130968702;

        public static final int borderRadius = 2130968704;

        public static final int buttonColor = 2130968733;

        public static final int civ_border_color = 2130968807;

        public static final int civ_border_overlay = 2130968808;

        public static final int civ_border_width = 2130968809;

        public static final int civ_circle_background_color = 2130968810;

        public static final int civ_fill_color = 2130968811;

        public static final int lineColor = 2130969312;

        public static final int lineMaxHeight = 2130969314;

        public static final int lineMidHeight = 2130969315;

        public static final int lineMinHeight = 2130969316;

        public static final int lineSpaceWidth = 2130969317;

        public static final int lineWidth = 2130969319;

        public static final int maxValue = 2130969397;

        public static final int minValue = 2130969409;

        public static final int otherColor = 2130969483;

        public static final int perValue = 2130969505;

        public static final int progress_default = 2130969531;

        public static final int progress_max = 2130969532;

        public static final int progress_min = 2130969533;

        public static final int roundRadius = 2130969566;

        public static final int selectorValue = 2130969590;

        public static final int selectorValueColor = 2130969591;

        public static final int textColor = 2130969775;

        public static final int textMarginTop = 2130969789;

        public static final int textSize = 2130969794;

        public static final int tfont = 2130969800;

        public static final int thumb_color_default = 2130969814;

        public static final int thumb_color_on_dragging = 2130969815;

        public static final int thumb_radius_default = 2130969816;

        public static final int thumb_radius_on_dragging = 2130969817;

        public static final int track_left_color = 2130969873;

        public static final int track_left_height = 2130969874;

        public static final int track_right_color = 2130969875;

        public static final int track_right_height = 2130969876;

        public static final int type = 2130969887;
    }

    public static final class color {
        private color() {}

        public static final int abnormal = 2131099673;

        public static final int archives_text = 2131099678;

        public static final int backgroundColor = 2131099679;

        public static final int black = 2131099684;

        public static final int black2 = 2131099685;

        public static final int black3 = 2131099686;

        public static final int black4 = 2131099687;

        public static final int black_30 = 2131099688;

        public static final int black_56 = 2131099689;

        public static final int bubble = 2131099696;

        public static final int chat_main_color = 2131099703;

        public static final int checkout_color = 2131099704;

        public static final int colorAccent = 2131099705;

        public static final int colorPrimary = 2131099706;

        public static final int colorPrimaryDark = 2131099707;

        public static final int color_9 = 2131099708;

        public static final int color_blue = 2131099709;

        public static final int color_green = 2131099710;

        public static final int color_orange = 2131099711;

        public static final int cut_line_color = 2131099712;

        public static final int food_select_color = 2131099765;

        public static final int gray = 2131099768;

        public static final int gray2 = 2131099769;

        public static final int gray3 = 2131099770;

        public static final int gray4 = 2131099771;

        public static final int gray5 = 2131099772;

        public static final int health_bg = 2131099773;

        public static final int health_diet_black = 2131099774;

        public static final int health_diet_black2 = 2131099775;

        public static final int health_diet_black3 = 2131099776;

        public static final int health_diet_black4 = 2131099777;

        public static final int health_diet_black5 = 2131099778;

        public static final int health_diet_black6 = 2131099779;

        public static final int health_diet_blue1 = 2131099780;

        public static final int health_diet_blue2 = 2131099781;

        public static final int health_diet_blue3 = 2131099782;

        public static final int health_diet_blue4 = 2131099783;

        public static final int health_diet_blue5 = 2131099784;

        public static final int health_diet_blue6 = 2131099785;

        public static final int health_diet_blue7 = 2131099786;

        public static final int health_diet_blue8 = 2131099787;

        public static final int health_purple = 2131099788;

        public static final int normal = 2131100414;

        public static final int orange = 2131100418;

        public static final int progress_bar_bg = 2131100427;

        public static final int purple_200 = 2131100471;

        public static final int purple_500 = 2131100472;

        public static final int purple_700 = 2131100473;

        public static final int red = 2131100474;

        public static final int red2 = 2131100475;

        public static final int red3 = 2131100476;

        public static final int select_false = 2131100483;

        public static final int select_true = 2131100484;

        public static final int select_true60 = 2131100485;

        public static final int send_hint_text = 2131100486;

        public static final int shape_img_choose = 2131100487;

        public static final int shape_img_unchoose = 2131100488;

        public static final int tab_title = 2131100495;

        public static final int table_header_color = 2131100496;

        public static final int table_row_color = 2131100497;

        public static final int talk_black1 = 2131100498;

        public static final int talk_black2 = 2131100499;

        public static final int talk_black3 = 2131100500;

        public static final int talk_black4 = 2131100501;

        public static final int talk_black5 = 2131100502;

        public static final int talk_black6 = 2131100503;

        public static final int talk_black7 = 2131100504;

        public static final int talk_black8 = 2131100505;

        public static final int talk_black9 = 2131100506;

        public static final int talk_blue1 = 2131100507;

        public static final int talk_blue10 = 2131100508;

        public static final int talk_blue2 = 2131100509;

        public static final int talk_blue3 = 2131100510;

        public static final int talk_blue4 = 2131100511;

        public static final int talk_blue5 = 2131100512;

        public static final int talk_blue6 = 2131100513;

        public static final int talk_blue7 = 2131100514;

        public static final int talk_blue8 = 2131100515;

        public static final int talk_blue9 = 2131100516;

        public static final int talk_green = 2131100517;

        public static final int talk_pick = 2131100518;

        public static final int talk_white1 = 2131100519;

        public static final int talk_white2 = 2131100520;

        public static final int talk_white3 = 2131100521;

        public static final int teal_200 = 2131100522;

        public static final int teal_700 = 2131100523;

        public static final int textColor = 2131100524;

        public static final int text_black = 2131100525;

        public static final int text_black_1 = 2131100526;

        public static final int text_hint_color = 2131100527;

        public static final int transparency = 2131100530;

        public static final int transparent = 2131100531;

        public static final int view_line = 2131100532;

        public static final int white = 2131100533;

        public static final int white1 = 2131100534;

        public static final int white2 = 2131100535;

        public static final int white3 = 2131100536;

        public static final int white4 = 2131100537;
    }

    public static final class dimen {
        private dimen() {}

        public static final int BQTtoIStart = 2131165184;

        public static final int BQTtoITop = 2131165185;

        public static final int BQView_H_dp = 2131165186;

        public static final int BQVtoPTop = 2131165187;

        public static final int BQiv_H_dp = 2131165188;

        public static final int BQiv_W_dp = 2131165189;

        public static final int BQtxt_H_dp = 2131165190;

        public static final int button_text = 2131165273;

        public static final int common_10dp = 2131165278;

        public static final int common_16sp = 2131165279;

        public static final int common_20dp = 2131165280;

        public static final int common_20sp = 2131165281;

        public static final int common_margin = 2131165282;

        public static final int dp0 = 2131165341;

        public static final int dp1 = 2131165342;

        public static final int dp10 = 2131165343;

        public static final int dp100 = 2131165344;

        public static final int dp12 = 2131165345;

        public static final int dp120 = 2131165346;

        public static final int dp13 = 2131165347;

        public static final int dp130 = 2131165348;

        public static final int dp14 = 2131165349;

        public static final int dp140 = 2131165350;

        public static final int dp15 = 2131165351;

        public static final int dp150 = 2131165352;

        public static final int dp16 = 2131165353;

        public static final int dp160 = 2131165354;

        public static final int dp166 = 2131165355;

        public static final int dp18 = 2131165356;

        public static final int dp180 = 2131165357;

        public static final int dp190 = 2131165358;

        public static final int dp2 = 2131165359;

        public static final int dp20 = 2131165360;

        public static final int dp200 = 2131165361;

        public static final int dp22 = 2131165362;

        public static final int dp220 = 2131165363;

        public static final int dp24 = 2131165364;

        public static final int dp240 = 2131165365;

        public static final int dp25 = 2131165366;

        public static final int dp28 = 2131165367;

        public static final int dp280 = 2131165368;

        public static final int dp3 = 2131165369;

        public static final int dp30 = 2131165370;

        public static final int dp300 = 2131165371;

        public static final int dp32 = 2131165372;

        public static final int dp320 = 2131165373;

        public static final int dp330 = 2131165374;

        public static final int dp34 = 2131165375;

        public static final int dp340 = 2131165376;

        public static final int dp35 = 2131165377;

        public static final int dp350 = 2131165378;

        public static final int dp36 = 2131165379;

        public static final int dp37 = 2131165380;

        public static final int dp40 = 2131165381;

        public static final int dp400 = 2131165382;

        public static final int dp420 = 2131165383;

        public static final int dp44 = 2131165384;

        public static final int dp45 = 2131165385;

        public static final int dp450 = 2131165386;

        public static final int dp470 = 2131165387;

        public static final int dp473 = 2131165388;

        public static final int dp5 = 2131165389;

        public static final int dp50 = 2131165390;

        public static final int dp500 = 2131165391;

        public static final int dp52 = 2131165392;

        public static final int dp55 = 2131165393;

        public static final int dp6 = 2131165394;

        public static final int dp60 = 2131165395;

        public static final int dp600 = 2131165396;

        public static final int dp650 = 2131165397;

        public static final int dp7 = 2131165398;

        public static final int dp70 = 2131165399;

        public static final int dp8 = 2131165400;

        public static final int dp80 = 2131165401;

        public static final int dp90 = 2131165402;

        public static final int dp_0 = 2131165403;

        public static final int dp_0_1 = 2131165404;

        public static final int dp_0_5 = 2131165405;

        public static final int dp_1 = 2131165406;

        public static final int dp_10 = 2131165407;

        public static final int dp_100 = 2131165408;

        public static final int dp_101 = 2131165409;

        public static final int dp_102 = 2131165410;

        public static final int dp_103 = 2131165411;

        public static final int dp_104 = 2131165412;

        public static final int dp_105 = 2131165413;

        public static final int dp_106 = 2131165414;

        public static final int dp_107 = 2131165415;

        public static final int dp_108 = 2131165416;

        public static final int dp_109 = 2131165417;

        public static final int dp_11 = 2131165418;

        public static final int dp_110 = 2131165419;

        public static final int dp_111 = 2131165420;

        public static final int dp_112 = 2131165421;

        public static final int dp_113 = 2131165422;

        public static final int dp_114 = 2131165423;

        public static final int dp_115 = 2131165424;

        public static final int dp_116 = 2131165425;

        public static final int dp_117 = 2131165426;

        public static final int dp_118 = 2131165427;

        public static final int dp_119 = 2131165428;

        public static final int dp_12 = 2131165429;

        public static final int dp_120 = 2131165430;

        public static final int dp_121 = 2131165431;

        public static final int dp_122 = 2131165432;

        public static final int dp_123 = 2131165433;

        public static final int dp_124 = 2131165434;

        public static final int dp_125 = 2131165435;

        public static final int dp_126 = 2131165436;

        public static final int dp_127 = 2131165437;

        public static final int dp_128 = 2131165438;

        public static final int dp_129 = 2131165439;

        public static final int dp_13 = 2131165440;

        public static final int dp_130 = 2131165441;

        public static final int dp_131 = 2131165442;

        public static final int dp_132 = 2131165443;

        public static final int dp_133 = 2131165444;

        public static final int dp_134 = 2131165445;

        public static final int dp_135 = 2131165446;

        public static final int dp_136 = 2131165447;

        public static final int dp_137 = 2131165448;

        public static final int dp_138 = 2131165449;

        public static final int dp_139 = 2131165450;

        public static final int dp_14 = 2131165451;

        public static final int dp_140 = 2131165452;

        public static final int dp_141 = 2131165453;

        public static final int dp_142 = 2131165454;

        public static final int dp_143 = 2131165455;

        public static final int dp_144 = 2131165456;

        public static final int dp_145 = 2131165457;

        public static final int dp_146 = 2131165458;

        public static final int dp_147 = 2131165459;

        public static final int dp_148 = 2131165460;

        public static final int dp_149 = 2131165461;

        public static final int dp_15 = 2131165462;

        public static final int dp_150 = 2131165463;

        public static final int dp_151 = 2131165464;

        public static final int dp_152 = 2131165465;

        public static final int dp_153 = 2131165466;

        public static final int dp_154 = 2131165467;

        public static final int dp_155 = 2131165468;

        public static final int dp_156 = 2131165469;

        public static final int dp_157 = 2131165470;

        public static final int dp_158 = 2131165471;

        public static final int dp_159 = 2131165472;

        public static final int dp_16 = 2131165473;

        public static final int dp_160 = 2131165474;

        public static final int dp_161 = 2131165475;

        public static final int dp_162 = 2131165476;

        public static final int dp_163 = 2131165477;

        public static final int dp_164 = 2131165478;

        public static final int dp_165 = 2131165479;

        public static final int dp_166 = 2131165480;

        public static final int dp_167 = 2131165481;

        public static final int dp_168 = 2131165482;

        public static final int dp_169 = 2131165483;

        public static final int dp_17 = 2131165484;

        public static final int dp_170 = 2131165485;

        public static final int dp_171 = 2131165486;

        public static final int dp_172 = 2131165487;

        public static final int dp_173 = 2131165488;

        public static final int dp_174 = 2131165489;

        public static final int dp_175 = 2131165490;

        public static final int dp_176 = 2131165491;

        public static final int dp_177 = 2131165492;

        public static final int dp_178 = 2131165493;

        public static final int dp_179 = 2131165494;

        public static final int dp_18 = 2131165495;

        public static final int dp_180 = 2131165496;

        public static final int dp_181 = 2131165497;

        public static final int dp_182 = 2131165498;

        public static final int dp_183 = 2131165499;

        public static final int dp_184 = 2131165500;

        public static final int dp_185 = 2131165501;

        public static final int dp_186 = 2131165502;

        public static final int dp_187 = 2131165503;

        public static final int dp_188 = 2131165504;

        public static final int dp_189 = 2131165505;

        public static final int dp_19 = 2131165506;

        public static final int dp_190 = 2131165507;

        public static final int dp_191 = 2131165508;

        public static final int dp_192 = 2131165509;

        public static final int dp_193 = 2131165510;

        public static final int dp_194 = 2131165511;

        public static final int dp_195 = 2131165512;

        public static final int dp_196 = 2131165513;

        public static final int dp_197 = 2131165514;

        public static final int dp_198 = 2131165515;

        public static final int dp_199 = 2131165516;

        public static final int dp_1_5 = 2131165517;

        public static final int dp_2 = 2131165518;

        public static final int dp_20 = 2131165519;

        public static final int dp_200 = 2131165520;

        public static final int dp_201 = 2131165521;

        public static final int dp_202 = 2131165522;

        public static final int dp_203 = 2131165523;

        public static final int dp_204 = 2131165524;

        public static final int dp_205 = 2131165525;

        public static final int dp_206 = 2131165526;

        public static final int dp_207 = 2131165527;

        public static final int dp_208 = 2131165528;

        public static final int dp_209 = 2131165529;

        public static final int dp_21 = 2131165530;

        public static final int dp_210 = 2131165531;

        public static final int dp_211 = 2131165532;

        public static final int dp_212 = 2131165533;

        public static final int dp_213 = 2131165534;

        public static final int dp_214 = 2131165535;

        public static final int dp_215 = 2131165536;

        public static final int dp_216 = 2131165537;

        public static final int dp_217 = 2131165538;

        public static final int dp_218 = 2131165539;

        public static final int dp_219 = 2131165540;

        public static final int dp_22 = 2131165541;

        public static final int dp_220 = 2131165542;

        public static final int dp_221 = 2131165543;

        public static final int dp_222 = 2131165544;

        public static final int dp_223 = 2131165545;

        public static final int dp_224 = 2131165546;

        public static final int dp_225 = 2131165547;

        public static final int dp_226 = 2131165548;

        public static final int dp_227 = 2131165549;

        public static final int dp_228 = 2131165550;

        public static final int dp_229 = 2131165551;

        public static final int dp_23 = 2131165552;

        public static final int dp_230 = 2131165553;

        public static final int dp_231 = 2131165554;

        public static final int dp_232 = 2131165555;

        public static final int dp_233 = 2131165556;

        public static final int dp_234 = 2131165557;

        public static final int dp_235 = 2131165558;

        public static final int dp_236 = 2131165559;

        public static final int dp_237 = 2131165560;

        public static final int dp_238 = 2131165561;

        public static final int dp_239 = 2131165562;

        public static final int dp_24 = 2131165563;

        public static final int dp_240 = 2131165564;

        public static final int dp_241 = 2131165565;

        public static final int dp_242 = 2131165566;

        public static final int dp_243 = 2131165567;

        public static final int dp_244 = 2131165568;

        public static final int dp_245 = 2131165569;

        public static final int dp_246 = 2131165570;

        public static final int dp_247 = 2131165571;

        public static final int dp_248 = 2131165572;

        public static final int dp_249 = 2131165573;

        public static final int dp_25 = 2131165574;

        public static final int dp_250 = 2131165575;

        public static final int dp_251 = 2131165576;

        public static final int dp_252 = 2131165577;

        public static final int dp_253 = 2131165578;

        public static final int dp_254 = 2131165579;

        public static final int dp_255 = 2131165580;

        public static final int dp_256 = 2131165581;

        public static final int dp_257 = 2131165582;

        public static final int dp_258 = 2131165583;

        public static final int dp_259 = 2131165584;

        public static final int dp_26 = 2131165585;

        public static final int dp_260 = 2131165586;

        public static final int dp_261 = 2131165587;

        public static final int dp_262 = 2131165588;

        public static final int dp_263 = 2131165589;

        public static final int dp_264 = 2131165590;

        public static final int dp_265 = 2131165591;

        public static final int dp_266 = 2131165592;

        public static final int dp_267 = 2131165593;

        public static final int dp_268 = 2131165594;

        public static final int dp_269 = 2131165595;

        public static final int dp_27 = 2131165596;

        public static final int dp_270 = 2131165597;

        public static final int dp_271 = 2131165598;

        public static final int dp_272 = 2131165599;

        public static final int dp_273 = 2131165600;

        public static final int dp_274 = 2131165601;

        public static final int dp_275 = 2131165602;

        public static final int dp_276 = 2131165603;

        public static final int dp_277 = 2131165604;

        public static final int dp_278 = 2131165605;

        public static final int dp_279 = 2131165606;

        public static final int dp_28 = 2131165607;

        public static final int dp_280 = 2131165608;

        public static final int dp_281 = 2131165609;

        public static final int dp_282 = 2131165610;

        public static final int dp_283 = 2131165611;

        public static final int dp_284 = 2131165612;

        public static final int dp_285 = 2131165613;

        public static final int dp_286 = 2131165614;

        public static final int dp_287 = 2131165615;

        public static final int dp_288 = 2131165616;

        public static final int dp_289 = 2131165617;

        public static final int dp_29 = 2131165618;

        public static final int dp_290 = 2131165619;

        public static final int dp_291 = 2131165620;

        public static final int dp_292 = 2131165621;

        public static final int dp_293 = 2131165622;

        public static final int dp_294 = 2131165623;

        public static final int dp_295 = 2131165624;

        public static final int dp_296 = 2131165625;

        public static final int dp_297 = 2131165626;

        public static final int dp_298 = 2131165627;

        public static final int dp_299 = 2131165628;

        public static final int dp_2_5 = 2131165629;

        public static final int dp_3 = 2131165630;

        public static final int dp_30 = 2131165631;

        public static final int dp_300 = 2131165632;

        public static final int dp_301 = 2131165633;

        public static final int dp_302 = 2131165634;

        public static final int dp_303 = 2131165635;

        public static final int dp_304 = 2131165636;

        public static final int dp_305 = 2131165637;

        public static final int dp_306 = 2131165638;

        public static final int dp_307 = 2131165639;

        public static final int dp_308 = 2131165640;

        public static final int dp_309 = 2131165641;

        public static final int dp_31 = 2131165642;

        public static final int dp_310 = 2131165643;

        public static final int dp_311 = 2131165644;

        public static final int dp_312 = 2131165645;

        public static final int dp_313 = 2131165646;

        public static final int dp_314 = 2131165647;

        public static final int dp_315 = 2131165648;

        public static final int dp_316 = 2131165649;

        public static final int dp_317 = 2131165650;

        public static final int dp_318 = 2131165651;

        public static final int dp_319 = 2131165652;

        public static final int dp_32 = 2131165653;

        public static final int dp_320 = 2131165654;

        public static final int dp_321 = 2131165655;

        public static final int dp_322 = 2131165656;

        public static final int dp_323 = 2131165657;

        public static final int dp_324 = 2131165658;

        public static final int dp_325 = 2131165659;

        public static final int dp_326 = 2131165660;

        public static final int dp_327 = 2131165661;

        public static final int dp_328 = 2131165662;

        public static final int dp_329 = 2131165663;

        public static final int dp_33 = 2131165664;

        public static final int dp_330 = 2131165665;

        public static final int dp_331 = 2131165666;

        public static final int dp_332 = 2131165667;

        public static final int dp_333 = 2131165668;

        public static final int dp_334 = 2131165669;

        public static final int dp_335 = 2131165670;

        public static final int dp_336 = 2131165671;

        public static final int dp_337 = 2131165672;

        public static final int dp_338 = 2131165673;

        public static final int dp_339 = 2131165674;

        public static final int dp_34 = 2131165675;

        public static final int dp_340 = 2131165676;

        public static final int dp_341 = 2131165677;

        public static final int dp_342 = 2131165678;

        public static final int dp_343 = 2131165679;

        public static final int dp_344 = 2131165680;

        public static final int dp_345 = 2131165681;

        public static final int dp_346 = 2131165682;

        public static final int dp_347 = 2131165683;

        public static final int dp_348 = 2131165684;

        public static final int dp_349 = 2131165685;

        public static final int dp_35 = 2131165686;

        public static final int dp_350 = 2131165687;

        public static final int dp_351 = 2131165688;

        public static final int dp_352 = 2131165689;

        public static final int dp_353 = 2131165690;

        public static final int dp_354 = 2131165691;

        public static final int dp_355 = 2131165692;

        public static final int dp_356 = 2131165693;

        public static final int dp_357 = 2131165694;

        public static final int dp_358 = 2131165695;

        public static final int dp_359 = 2131165696;

        public static final int dp_36 = 2131165697;

        public static final int dp_360 = 2131165698;

        public static final int dp_365 = 2131165699;

        public static final int dp_37 = 2131165700;

        public static final int dp_370 = 2131165701;

        public static final int dp_38 = 2131165702;

        public static final int dp_39 = 2131165703;

        public static final int dp_3_5 = 2131165704;

        public static final int dp_4 = 2131165705;

        public static final int dp_40 = 2131165706;

        public static final int dp_400 = 2131165707;

        public static final int dp_41 = 2131165708;

        public static final int dp_410 = 2131165709;

        public static final int dp_42 = 2131165710;

        public static final int dp_422 = 2131165711;

        public static final int dp_43 = 2131165712;

        public static final int dp_44 = 2131165713;

        public static final int dp_45 = 2131165714;

        public static final int dp_46 = 2131165715;

        public static final int dp_47 = 2131165716;

        public static final int dp_472 = 2131165717;

        public static final int dp_48 = 2131165718;

        public static final int dp_49 = 2131165719;

        public static final int dp_4_5 = 2131165720;

        public static final int dp_5 = 2131165721;

        public static final int dp_50 = 2131165722;

        public static final int dp_500 = 2131165723;

        public static final int dp_51 = 2131165724;

        public static final int dp_52 = 2131165725;

        public static final int dp_53 = 2131165726;

        public static final int dp_54 = 2131165727;

        public static final int dp_55 = 2131165728;

        public static final int dp_56 = 2131165729;

        public static final int dp_57 = 2131165730;

        public static final int dp_58 = 2131165731;

        public static final int dp_59 = 2131165732;

        public static final int dp_6 = 2131165733;

        public static final int dp_60 = 2131165734;

        public static final int dp_600 = 2131165735;

        public static final int dp_61 = 2131165736;

        public static final int dp_62 = 2131165737;

        public static final int dp_63 = 2131165738;

        public static final int dp_64 = 2131165739;

        public static final int dp_640 = 2131165740;

        public static final int dp_65 = 2131165741;

        public static final int dp_66 = 2131165742;

        public static final int dp_67 = 2131165743;

        public static final int dp_68 = 2131165744;

        public static final int dp_69 = 2131165745;

        public static final int dp_7 = 2131165746;

        public static final int dp_70 = 2131165747;

        public static final int dp_71 = 2131165748;

        public static final int dp_72 = 2131165749;

        public static final int dp_720 = 2131165750;

        public static final int dp_73 = 2131165751;

        public static final int dp_74 = 2131165752;

        public static final int dp_75 = 2131165753;

        public static final int dp_76 = 2131165754;

        public static final int dp_77 = 2131165755;

        public static final int dp_78 = 2131165756;

        public static final int dp_79 = 2131165757;

        public static final int dp_8 = 2131165758;

        public static final int dp_80 = 2131165759;

        public static final int dp_81 = 2131165760;

        public static final int dp_82 = 2131165761;

        public static final int dp_83 = 2131165762;

        public static final int dp_84 = 2131165763;

        public static final int dp_85 = 2131165764;

        public static final int dp_86 = 2131165765;

        public static final int dp_87 = 2131165766;

        public static final int dp_88 = 2131165767;

        public static final int dp_89 = 2131165768;

        public static final int dp_9 = 2131165769;

        public static final int dp_90 = 2131165770;

        public static final int dp_91 = 2131165771;

        public static final int dp_92 = 2131165772;

        public static final int dp_93 = 2131165773;

        public static final int dp_94 = 2131165774;

        public static final int dp_95 = 2131165775;

        public static final int dp_96 = 2131165776;

        public static final int dp_97 = 2131165777;

        public static final int dp_98 = 2131165778;

        public static final int dp_99 = 2131165779;

        public static final int dp_m_1 = 2131165780;

        public static final int dp_m_10 = 2131165781;

        public static final int dp_m_12 = 2131165782;

        public static final int dp_m_2 = 2131165783;

        public static final int dp_m_20 = 2131165784;

        public static final int dp_m_30 = 2131165785;

        public static final int dp_m_5 = 2131165786;

        public static final int dp_m_60 = 2131165787;

        public static final int dp_m_8 = 2131165788;

        public static final int editDialog_text_18sp = 2131165789;

        public static final int editDialog_text_20sp = 2131165790;

        public static final int editDialog_text_22sp = 2131165791;

        public static final int face_300dp = 2131165827;

        public static final int face_320dp = 2131165828;

        public static final int item_sp17 = 2131165839;

        public static final int jbxx_dp32 = 2131165843;

        public static final int jbxx_handler_sp18 = 2131165844;

        public static final int jbxx_jws_150dp = 2131165845;

        public static final int jbxx_jws_dp100 = 2131165846;

        public static final int jbxx_jws_dp170 = 2131165847;

        public static final int jbxx_jws_dp80 = 2131165848;

        public static final int jbxx_jws_ll_dp585 = 2131165849;

        public static final int jbxx_jws_zyjb_ll_dp30 = 2131165850;

        public static final int jbxx_jwx_dp28 = 2131165851;

        public static final int jbxx_lxrdh_dp260 = 2131165852;

        public static final int jbxx_lxrxm_dp200 = 2131165853;

        public static final int jbxx_qtxx_55dp = 2131165854;

        public static final int jbxx_qtxx_96dp = 2131165855;

        public static final int jbxx_qtxx_dp24 = 2131165856;

        public static final int jbxx_qtxx_dp30 = 2131165857;

        public static final int jbxx_qtxx_dp68 = 2131165858;

        public static final int jcbg_dialog_sp20 = 2131165859;

        public static final int jkda_delete_h = 2131165860;

        public static final int jkda_delete_h_1 = 2131165861;

        public static final int jkda_delete_h_2 = 2131165862;

        public static final int jkda_delete_text = 2131165863;

        public static final int jkda_delete_w = 2131165864;

        public static final int jkda_edit_dialog_1 = 2131165865;

        public static final int jkda_edit_dialog_2 = 2131165866;

        public static final int jkda_item_detail_text = 2131165867;

        public static final int jkda_item_text = 2131165868;

        public static final int jkda_item_top_h = 2131165869;

        public static final int jkda_search_et = 2131165870;

        public static final int jkda_search_text = 2131165871;

        public static final int jkda_top_h = 2131165872;

        public static final int jkfx_cankaozhi = 2131165873;

        public static final int jkfx_dp30 = 2131165874;

        public static final int jkfx_dp300 = 2131165875;

        public static final int jkfx_dp40 = 2131165876;

        public static final int jkfx_dp8 = 2131165877;

        public static final int jkfx_item_iv_20dp = 2131165878;

        public static final int jkfx_item_sp15 = 2131165879;

        public static final int jkfx_jcbg_dialog_sp15 = 2131165880;

        public static final int jkfx_jcbg_ml = 2131165881;

        public static final int jkfx_ll_sp15 = 2131165882;

        public static final int jkfx_ll_sp20 = 2131165883;

        public static final int jkfx_ll_tzc_sp15 = 2131165884;

        public static final int jkfx_ll_tzc_sp20 = 2131165885;

        public static final int jkfx_ml_dp50 = 2131165886;

        public static final int jkfx_mr_dp50 = 2131165887;

        public static final int jkfx_p_dp5 = 2131165888;

        public static final int jkfx_rg_height = 2131165889;

        public static final int jkfx_txt = 2131165890;

        public static final int jkfx_urt_dp240 = 2131165891;

        public static final int jkfx_urt_dp90 = 2131165892;

        public static final int jkfx_urt_sp14 = 2131165893;

        public static final int jkfx_urt_sp16 = 2131165894;

        public static final int jkfx_view_250dp = 2131165895;

        public static final int jkfx_view_rg_text = 2131165896;

        public static final int jkjc_70sp = 2131165897;

        public static final int jkjc_bmi_dp200 = 2131165898;

        public static final int jkjc_bmi_dp400 = 2131165899;

        public static final int jkjc_cankaozhi_300dp = 2131165900;

        public static final int jkjc_dialog_sp14 = 2131165901;

        public static final int jkjc_dialog_sp17 = 2131165902;

        public static final int jkjc_dialog_sp19 = 2131165903;

        public static final int jkjc_dp49 = 2131165904;

        public static final int jkjc_dp50 = 2131165905;

        public static final int jkjc_ed_ncg = 2131165906;

        public static final int jkjc_fhl_sp25 = 2131165907;

        public static final int jkjc_left = 2131165908;

        public static final int jkjc_measure_method_1 = 2131165909;

        public static final int jkjc_measure_method_2 = 2131165910;

        public static final int jkjc_measure_method_sp25 = 2131165911;

        public static final int jkjc_ms_dp20 = 2131165912;

        public static final int jkjc_mt_dp10 = 2131165913;

        public static final int jkjc_ncg_sp25 = 2131165914;

        public static final int jkjc_p10 = 2131165915;

        public static final int jkjc_right = 2131165916;

        public static final int jkjc_tw_dp60 = 2131165917;

        public static final int jkjc_xd_1 = 2131165918;

        public static final int jkjc_xd_2 = 2131165919;

        public static final int jkjc_xd_3 = 2131165920;

        public static final int jkjc_xd_sp17 = 2131165921;

        public static final int jkjc_xd_sp25 = 2131165922;

        public static final int jkjc_xt_dp40 = 2131165923;

        public static final int jkjc_xt_dp50 = 2131165924;

        public static final int jkjc_xt_dp60 = 2131165925;

        public static final int jkjc_xy_dp30 = 2131165926;

        public static final int jkjc_xy_dp40 = 2131165927;

        public static final int jkjc_xybhd_dp20 = 2131165928;

        public static final int jkjc_xybhd_dp400 = 2131165929;

        public static final int jkjc_xybhd_sp22 = 2131165930;

        public static final int jkjc_xz_cankaozhi_400dp = 2131165931;

        public static final int jkjy_dp30 = 2131165932;

        public static final int jkpg_view = 2131165933;

        public static final int ksjc_dp10 = 2131165936;

        public static final int ksjc_dp12 = 2131165937;

        public static final int ksjc_dp20 = 2131165938;

        public static final int ksjc_dp25 = 2131165939;

        public static final int ksjc_dp5 = 2131165940;

        public static final int ksjc_dp90 = 2131165941;

        public static final int ksjc_ed_weight = 2131165942;

        public static final int ksjc_ed_weight_140dp = 2131165943;

        public static final int ksjc_ed_weight_2 = 2131165944;

        public static final int ksjc_ml_15dp = 2131165945;

        public static final int ksjc_ncg_sp25 = 2131165946;

        public static final int ksjc_sp17 = 2131165947;

        public static final int ksjc_sp45 = 2131165948;

        public static final int ksjc_text_17sp = 2131165949;

        public static final int ksjc_text_20sp = 2131165950;

        public static final int ksjc_text_22sp = 2131165951;

        public static final int ksjc_text_25sp = 2131165952;

        public static final int ksjc_txt_sp18 = 2131165953;

        public static final int ksjc_txt_sp40 = 2131165954;

        public static final int ksjc_txt_sp50 = 2131165955;

        public static final int ksjc_xycl_dp20 = 2131165956;

        public static final int ksjc_xycl_dp50 = 2131165957;

        public static final int login_dcs_mt_dp16 = 2131165958;

        public static final int login_dcs_sp36 = 2131165959;

        public static final int login_dp36 = 2131165960;

        public static final int login_fl_name_mt = 2131165961;

        public static final int login_fr_h = 2131165962;

        public static final int login_fr_ms = 2131165963;

        public static final int login_fr_w = 2131165964;

        public static final int login_fr_w_2 = 2131165965;

        public static final int login_img3_h_dp341 = 2131165966;

        public static final int login_img3_me_dp180 = 2131165967;

        public static final int login_img3_w_dp488 = 2131165968;

        public static final int login_img4_mb_dp52 = 2131165969;

        public static final int login_img4_me_dp344 = 2131165970;

        public static final int login_ms_dp8 = 2131165971;

        public static final int login_mt_dp20 = 2131165972;

        public static final int login_mt_dp36 = 2131165973;

        public static final int login_sp20 = 2131165974;

        public static final int login_sp26 = 2131165975;

        public static final int login_sp48 = 2131165976;

        public static final int main_handler_dp60 = 2131166339;

        public static final int main_handler_sp20 = 2131166340;

        public static final int main_head_600dp = 2131166341;

        public static final int main_head_75dp = 2131166342;

        public static final int padding20 = 2131166591;

        public static final int padding25 = 2131166592;

        public static final int scan_text_value = 2131166593;

        public static final int sfgl_dp25 = 2131166594;

        public static final int sfgl_dp30 = 2131166595;

        public static final int sfgl_dp40 = 2131166596;

        public static final int sfgl_dp400 = 2131166597;

        public static final int sfgl_ed_dp80 = 2131166598;

        public static final int sfgl_ed_h = 2131166599;

        public static final int sfgl_ed_p_dp5 = 2131166600;

        public static final int sfgl_handler_dp20 = 2131166601;

        public static final int sfgl_ml_dp100 = 2131166602;

        public static final int sfgl_ml_dp25 = 2131166603;

        public static final int sfgl_sp14 = 2131166604;

        public static final int sfgl_sp_dp100 = 2131166605;

        public static final int sfgl_view_dp100 = 2131166606;

        public static final int sfgl_view_dp20 = 2131166607;

        public static final int sfgl_view_dp60 = 2131166608;

        public static final int sfgl_view_h = 2131166609;

        public static final int sfgl_view_ml_dp20 = 2131166610;

        public static final int sfjge = 2131166611;

        public static final int sp10 = 2131166612;

        public static final int sp11 = 2131166613;

        public static final int sp12 = 2131166614;

        public static final int sp13 = 2131166615;

        public static final int sp14 = 2131166616;

        public static final int sp15 = 2131166617;

        public static final int sp16 = 2131166618;

        public static final int sp17 = 2131166619;

        public static final int sp18 = 2131166620;

        public static final int sp20 = 2131166621;

        public static final int sp22 = 2131166622;

        public static final int sp25 = 2131166623;

        public static final int sp32 = 2131166624;

        public static final int sp33 = 2131166625;

        public static final int sp34 = 2131166626;

        public static final int sp35 = 2131166627;

        public static final int sp36 = 2131166628;

        public static final int sp38 = 2131166629;

        public static final int sp40 = 2131166630;

        public static final int sp45 = 2131166631;

        public static final int sp48 = 2131166632;

        public static final int sp50 = 2131166633;

        public static final int sp53 = 2131166634;

        public static final int sp55 = 2131166635;

        public static final int sp60 = 2131166636;

        public static final int sp68 = 2131166637;

        public static final int sp70 = 2131166638;

        public static final int sp74 = 2131166639;

        public static final int sp75 = 2131166640;

        public static final int sp78 = 2131166641;

        public static final int sp80 = 2131166642;

        public static final int sp88 = 2131166643;

        public static final int sp_10 = 2131166644;

        public static final int sp_11 = 2131166645;

        public static final int sp_12 = 2131166646;

        public static final int sp_13 = 2131166647;

        public static final int sp_14 = 2131166648;

        public static final int sp_15 = 2131166649;

        public static final int sp_16 = 2131166650;

        public static final int sp_17 = 2131166651;

        public static final int sp_18 = 2131166652;

        public static final int sp_19 = 2131166653;

        public static final int sp_20 = 2131166654;

        public static final int sp_21 = 2131166655;

        public static final int sp_22 = 2131166656;

        public static final int sp_23 = 2131166657;

        public static final int sp_24 = 2131166658;

        public static final int sp_25 = 2131166659;

        public static final int sp_28 = 2131166660;

        public static final int sp_30 = 2131166661;

        public static final int sp_32 = 2131166662;

        public static final int sp_34 = 2131166663;

        public static final int sp_36 = 2131166664;

        public static final int sp_38 = 2131166665;

        public static final int sp_40 = 2131166666;

        public static final int sp_42 = 2131166667;

        public static final int sp_48 = 2131166668;

        public static final int sp_6 = 2131166669;

        public static final int sp_7 = 2131166670;

        public static final int sp_8 = 2131166671;

        public static final int sp_9 = 2131166672;

        public static final int tjb_30dp = 2131166673;

        public static final int tjb_30dp_2 = 2131166674;

        public static final int tjb_80dp = 2131166675;

        public static final int tjb_90dp = 2131166676;

        public static final int tjb_dp100 = 2131166677;

        public static final int tjb_dp20 = 2131166678;

        public static final int tjb_dp200 = 2131166679;

        public static final int tjb_dp300 = 2131166680;

        public static final int tjb_dp40 = 2131166681;

        public static final int tjb_ll_dp37 = 2131166682;

        public static final int tjb_text_16sp = 2131166683;
    }

    public static final class drawable {
        private drawable() {}

        public static final int add_data = 2131230840;

        public static final int add_img = 2131230841;

        public static final int add_img_bg = 2131230842;

        public static final int ai_bg = 2131230843;

        public static final int base_loading_large_anim = 2131230846;

        public static final int bg_60blue7_12dp = 2131230847;

        public static final int bg_blue1_12dp = 2131230848;

        public static final int bg_blue1_6dp = 2131230849;

        public static final int bg_blue1_8dp = 2131230850;

        public static final int bg_blue2_12dp = 2131230851;

        public static final int bg_blue3_12dp = 2131230852;

        public static final int bg_blue4_12dp = 2131230853;

        public static final int bg_blue5_12dp = 2131230854;

        public static final int bg_blue_12dp = 2131230855;

        public static final int bg_blue_22dp = 2131230856;

        public static final int bg_blue_6dp = 2131230857;

        public static final int bg_blue_8dp = 2131230858;

        public static final int bg_blue_no_next_radius = 2131230859;

        public static final int bg_blue_stroke_10dp = 2131230860;

        public static final int bg_blue_stroke_12dp = 2131230861;

        public static final int bg_blue_stroke_4dp = 2131230862;

        public static final int bg_blue_stroke_6dp = 2131230863;

        public static final int bg_blue_transp_selector = 2131230864;

        public static final int bg_blue_yes_next_radius = 2131230865;

        public static final int bg_cancel_raduis = 2131230866;

        public static final int bg_card_gray = 2131230867;

        public static final int bg_card_gray1_8dp = 2131230868;

        public static final int bg_card_gray_cancel = 2131230869;

        public static final int bg_card_white_8dp = 2131230870;

        public static final int bg_card_whiteandshadow_8dp = 2131230871;

        public static final int bg_card_whiteandstroke_8dp = 2131230872;

        public static final int bg_centered = 2131230873;

        public static final int bg_chat_bottom = 2131230874;

        public static final int bg_chat_guide = 2131230875;

        public static final int bg_chat_guide2 = 2131230876;

        public static final int bg_chat_rece = 2131230877;

        public static final int bg_chat_send = 2131230878;

        public static final int bg_chat_send_right_no_radius = 2131230879;

        public static final int bg_diet_white_transp_selector = 2131230880;

        public static final int bg_feedback_question = 2131230881;

        public static final int bg_feedback_question_choose = 2131230882;

        public static final int bg_gradient_blue_white = 2131230883;

        public static final int bg_gradient_orange_white = 2131230884;

        public static final int bg_gradient_orange_white_7dp = 2131230885;

        public static final int bg_gray1_12dp = 2131230886;

        public static final int bg_gray2_12dp = 2131230887;

        public static final int bg_gray3_12dp = 2131230888;

        public static final int bg_gray4_12dp = 2131230889;

        public static final int bg_gray_12dp = 2131230890;

        public static final int bg_gray_20dp = 2131230891;

        public static final int bg_gray_6dp = 2131230892;

        public static final int bg_gray_stroke_6dp = 2131230893;

        public static final int bg_green_12dp = 2131230894;

        public static final int bg_grey = 2131230895;

        public static final int bg_health_selector = 2131230896;

        public static final int bg_heathdiet_blue1 = 2131230897;

        public static final int bg_heathdiet_blue2 = 2131230898;

        public static final int bg_heathdiet_white_6dp = 2131230899;

        public static final int bg_heathdiet_white_8dp = 2131230900;

        public static final int bg_next_radius = 2131230901;

        public static final int bg_ok_raduis = 2131230902;

        public static final int bg_pick_12dp = 2131230903;

        public static final int bg_red_no_next_radius = 2131230904;

        public static final int bg_red_yes_next_radius = 2131230905;

        public static final int bg_rounded_dialog = 2131230906;

        public static final int bg_save = 2131230907;

        public static final int bg_selector = 2131230908;

        public static final int bg_talk_12dp = 2131230909;

        public static final int bg_white2_stroke_12dp = 2131230910;

        public static final int bg_white3_stroke_12dp = 2131230911;

        public static final int bg_white_12dp = 2131230912;

        public static final int bg_white_18dp = 2131230913;

        public static final int bg_white_6dp = 2131230914;

        public static final int bg_white_8dp = 2131230915;

        public static final int bg_white_stroke_12dp = 2131230916;

        public static final int bg_white_stroke_14dp = 2131230917;

        public static final int bg_white_stroke_4dp = 2131230918;

        public static final int bg_white_top_16dp = 2131230919;

        public static final int bg_white_top_6dp = 2131230920;

        public static final int bottom_sheet_bg = 2131230921;

        public static final int bottom_sheet_custom_bg = 2131230922;

        public static final int btn_custom_selector = 2131230927;

        public static final int bubble_bg = 2131230932;

        public static final int bubble_gif = 2131230933;

        public static final int chat_history_search_bg = 2131230934;

        public static final int chat_main_background = 2131230935;

        public static final int check_bt_bg = 2131230936;

        public static final int checkout_man = 2131230937;

        public static final int checkout_woman = 2131230938;

        public static final int circle_bg = 2131230939;

        public static final int cll_bg = 2131230940;

        public static final int combined_shape = 2131230941;

        public static final int cursor_color = 2131230942;

        public static final int default_avatar = 2131230943;

        public static final int default_bg = 2131230944;

        public static final int delete_hint = 2131230949;

        public static final int demonstration = 2131230950;

        public static final int docx = 2131230958;

        public static final int ed_radius_bg = 2131230959;

        public static final int ed_radius_red_bg = 2131230960;

        public static final int edit = 2131230961;

        public static final int edittext_code_bg = 2131230962;

        public static final int edittextline = 2131230963;

        public static final int equipment_logo = 2131230964;

        public static final int file_anim = 2131231044;

        public static final int health_bg = 2131231045;

        public static final int home = 2131231046;

        public static final int ic_arrow_up = 2131231048;

        public static final int ic_check = 2131231049;

        public static final int ic_checks = 2131231050;

        public static final int ic_launcher_background = 2131231054;

        public static final int ic_launcher_foreground = 2131231055;

        public static final int ic_point = 2131231063;

        public static final int ic_popup_arrow_up = 2131231064;

        public static final int icon_cancel_account = 2131231066;

        public static final int icon_cartoon = 2131231067;

        public static final int icon_checkout_man = 2131231068;

        public static final int icon_checkout_woman = 2131231069;

        public static final int icon_clone = 2131231070;

        public static final int icon_close = 2131231071;

        public static final int icon_image_avatar_bg = 2131231072;

        public static final int icon_image_bg = 2131231073;

        public static final int icon_l_man = 2131231074;

        public static final int icon_l_woman = 2131231075;

        public static final int icon_loading = 2131231076;

        public static final int icon_loading_anim = 2131231077;

        public static final int icon_man = 2131231078;

        public static final int icon_master_drawing = 2131231079;

        public static final int icon_pass_off = 2131231080;

        public static final int icon_pass_on = 2131231081;

        public static final int icon_pdf = 2131231082;

        public static final int icon_placeholder = 2131231083;

        public static final int icon_q_man = 2131231084;

        public static final int icon_q_woman = 2131231085;

        public static final int icon_right = 2131231086;

        public static final int icon_right_arrow = 2131231087;

        public static final int icon_send = 2131231088;

        public static final int icon_star = 2131231089;

        public static final int icon_sweep = 2131231090;

        public static final int icon_tag = 2131231091;

        public static final int icon_woman = 2131231092;

        public static final int icon_x_man = 2131231093;

        public static final int icon_x_woman = 2131231094;

        public static final int icon_z_man = 2131231095;

        public static final int icon_z_woman = 2131231096;

        public static final int image_upload_error = 2131231097;

        public static final int img_dot_dark = 2131231098;

        public static final int img_dot_light = 2131231099;

        public static final int img_head = 2131231100;

        public static final int info_protect_bt_no = 2131231101;

        public static final int info_protect_bt_yes = 2131231102;

        public static final int jg_auth_btn_selector = 2131231103;

        public static final int jg_auth_check_checked = 2131231104;

        public static final int jg_auth_check_normal = 2131231105;

        public static final int l_man = 2131231162;

        public static final int l_man_bg = 2131231163;

        public static final int l_woman = 2131231164;

        public static final int l_woman_bg = 2131231165;

        public static final int layer_list_tabitem = 2131231166;

        public static final int layer_list_tabitem2 = 2131231167;

        public static final int left = 2131231168;

        public static final int light_voice_wave3 = 2131231169;

        public static final int loadding_bg = 2131231170;

        public static final int loading_anim = 2131231171;

        public static final int login_bg = 2131231172;

        public static final int login_bt_bg = 2131231173;

        public static final int logins_bg = 2131231174;

        public static final int man = 2131231186;

        public static final int mask_bg = 2131231187;

        public static final int me_info_bg = 2131231198;

        public static final int menu = 2131231199;

        public static final int nav_user = 2131231237;

        public static final int news = 2131231239;

        public static final int no_choice_logo = 2131231240;

        public static final int no_data = 2131231241;

        public static final int otp_box_bg = 2131231254;

        public static final int otp_box_filled = 2131231255;

        public static final int otp_box_focused = 2131231256;

        public static final int otp_box_selector = 2131231257;

        public static final int pdf_bg = 2131231258;

        public static final int plus_bubble = 2131231259;

        public static final int pop_hint_bg = 2131231260;

        public static final int popup_bg_with_arrow = 2131231261;

        public static final int popup_bg_without_arrow = 2131231262;

        public static final int popup_card_bg = 2131231263;

        public static final int popup_copy_bg = 2131231264;

        public static final int q_man = 2131231327;

        public static final int q_man_bg = 2131231328;

        public static final int q_woman = 2131231329;

        public static final int q_woman_bg = 2131231330;

        public static final int radio_button_selected = 2131231331;

        public static final int radius_bg = 2131231332;

        public static final int radius_white_bg = 2131231333;

        public static final int rb_bg = 2131231334;

        public static final int received_head = 2131231335;

        public static final int right_arrow = 2131231336;

        public static final int select_white50_white_color = 2131231337;

        public static final int selector_blue60_blue_12dp = 2131231338;

        public static final int selector_blue60_blue_6dp = 2131231339;

        public static final int selector_blue_red_12dp = 2131231340;

        public static final int selector_camera_blue_white_gray = 2131231341;

        public static final int selector_choice_blue_white = 2131231342;

        public static final int selector_color_blue_gray = 2131231343;

        public static final int selector_food_time_bg = 2131231344;

        public static final int selector_white_blue_8dp = 2131231345;

        public static final int send_text_bg = 2131231346;

        public static final int shape_blue_circle = 2131231348;

        public static final int shape_button_blue = 2131231349;

        public static final int shape_button_blue_gray = 2131231350;

        public static final int shape_button_gray_left8dp = 2131231351;

        public static final int shape_button_gray_right8dp = 2131231352;

        public static final int shape_cursor_blue = 2131231353;

        public static final int shape_gray_bottom8dp = 2131231354;

        public static final int shape_img_choose = 2131231355;

        public static final int shape_img_unchoose = 2131231356;

        public static final int shape_pdf = 2131231357;

        public static final int shape_pdf_gray = 2131231358;

        public static final int shape_pdf_loading = 2131231359;

        public static final int shape_tab_choose = 2131231360;

        public static final int shape_tab_unchoose = 2131231361;

        public static final int skip = 2131231362;

        public static final int sport_radius_bg = 2131231363;

        public static final int switch_thumb = 2131231364;

        public static final int switch_track = 2131231365;

        public static final int tab_item_color = 2131231366;

        public static final int test_icon = 2131231367;

        public static final int text_blue_black_selector = 2131231369;

        public static final int text_color_diet_white_gray_selector = 2131231370;

        public static final int text_color_selector = 2131231371;

        public static final int text_food_time_selector = 2131231372;

        public static final int time_selected_bg = 2131231373;

        public static final int toast_bg = 2131231374;

        public static final int updates = 2131231397;

        public static final int user_info_input_bg = 2131231398;

        public static final int video_back = 2131231400;

        public static final int voice_ringing = 2131231401;

        public static final int warn = 2131231402;

        public static final int woman = 2131231403;

        public static final int x_man = 2131231404;

        public static final int x_man_bg = 2131231405;

        public static final int x_woman = 2131231406;

        public static final int x_woman_bg = 2131231407;

        public static final int yes_choice_logo = 2131231408;

        public static final int z_man = 2131231409;

        public static final int z_man_bg = 2131231410;

        public static final int z_woman = 2131231411;

        public static final int z_woman_bg = 2131231412;

        public static final int zb_radius_bg = 2131231413;
    }

    public static final class id {
        private id() {}

        public static final int account_all_ll = 2131361840;

        public static final int account_et = 2131361841;

        public static final int account_num_tv = 2131361842;

        public static final int account_number_rl = 2131361843;

        public static final int add_allergic = 2131361869;

        public static final int add_card_show = 2131361870;

        public static final int add_data_ll = 2131361871;

        public static final int add_equipment_ll = 2131361872;

        public static final int add_equipment_rl = 2131361873;

        public static final int add_equipment_tv = 2131361874;

        public static final int add_family = 2131361875;

        public static final int add_head_tv = 2131361876;

        public static final int add_home_root_rl = 2131361877;

        public static final int add_item_picture = 2131361878;

        public static final int add_message_ll = 2131361879;

        public static final int add_operation = 2131361880;

        public static final int add_previous = 2131361881;

        public static final int addto_myself = 2131361882;

        public static final int addto_myself_item = 2131361883;

        public static final int age = 2131361884;

        public static final int agreementTextView = 2131361885;

        public static final int agreementTextViews = 2131361886;

        public static final int agreement_ll = 2131361887;

        public static final int ahi = 2131361888;

        public static final int ahi_ll = 2131361889;

        public static final int allergic_history_layout = 2131361894;

        public static final int allergy_hava = 2131361895;

        public static final int allergy_no = 2131361896;

        public static final int allergy_relayout = 2131361897;

        public static final int allergy_save = 2131361898;

        public static final int app_icon = 2131361904;

        public static final int app_logo_iv = 2131361905;

        public static final int arteriotonyStatus = 2131361907;

        public static final int arteriotony_ll = 2131361908;

        public static final int authorization_agree_tv = 2131361911;

        public static final int authorization_all_ll = 2131361912;

        public static final int authorization_ll = 2131361913;

        public static final int authorization_reject_tv = 2131361914;

        public static final int avatar_iv = 2131361919;

        public static final int back = 2131361920;

        public static final int back_home = 2131361921;

        public static final int back_home_ll = 2131361922;

        public static final int backgroud_iv = 2131361924;

        public static final int bacl_ll = 2131361925;

        public static final int ball_view = 2131361926;

        public static final int bloodOxygenSaturation = 2131361938;

        public static final int bloodSugar = 2131361939;

        public static final int bloodUricAcid = 2131361940;

        public static final int blood_oxygen_ll = 2131361941;

        public static final int blood_sugar_ll = 2131361942;

        public static final int blood_uric_acid_ll = 2131361943;

        public static final int blue_tooth_ll = 2131361944;

        public static final int bmi = 2131361945;

        public static final int btnDarkMode = 2131361957;

        public static final int btnLightMode = 2131361958;

        public static final int btnSystemMode = 2131361960;

        public static final int btn_add_member = 2131361961;

        public static final int btn_cancel = 2131361962;

        public static final int btn_confirm = 2131361964;

        public static final int btn_ok = 2131361966;

        public static final int btn_toggle_pwd1 = 2131361969;

        public static final int btn_toggle_pwd2 = 2131361970;

        public static final int btn_toggle_pwd3 = 2131361971;

        public static final int button_rl = 2131361974;

        public static final int can_equipment_ll = 2131361977;

        public static final int can_equipment_rl = 2131361978;

        public static final int cancel = 2131361979;

        public static final int cancel_account = 2131361980;

        public static final int cancel_ll = 2131361983;

        public static final int cancel_tv = 2131361984;

        public static final int card_add_message_iv = 2131361985;

        public static final int card_add_message_tv = 2131361986;

        public static final int card_change_person = 2131361987;

        public static final int card_cir_head = 2131361988;

        public static final int card_cir_head_item = 2131361989;

        public static final int card_drug_rl = 2131361990;

        public static final int card_gout_ll = 2131361991;

        public static final int card_gout_rl = 2131361992;

        public static final int card_gray_back = 2131361993;

        public static final int card_name = 2131361994;

        public static final int card_name2 = 2131361995;

        public static final int card_name_nickname = 2131361996;

        public static final int card_num_et = 2131361997;

        public static final int card_num_et2 = 2131361998;

        public static final int card_numb_tv = 2131361999;

        public static final int card_remarks_rl = 2131362000;

        public static final int card_time_rl = 2131362001;

        public static final int card_tv = 2131362002;

        public static final int card_tv_drug = 2131362003;

        public static final int card_tv_gout = 2131362004;

        public static final int card_tv_measure = 2131362005;

        public static final int card_tv_remarks = 2131362006;

        public static final int card_tv_user = 2131362007;

        public static final int card_unit_tv = 2131362008;

        public static final int card_unit_tv2 = 2131362009;

        public static final int cardview_one = 2131362010;

        public static final int cardview_three = 2131362011;

        public static final int cardview_two = 2131362012;

        public static final int cb_pdf = 2131362015;

        public static final int cgm_data_ll = 2131362021;

        public static final int check_report_iv = 2131362025;

        public static final int check_report_ll = 2131362026;

        public static final int check_report_tv = 2131362027;

        public static final int check_updates = 2131362028;

        public static final int checkout_man_rl = 2131362031;

        public static final int checkout_woman_rl = 2131362032;

        public static final int choice_button_iv = 2131362033;

        public static final int choice_button_ll = 2131362034;

        public static final int chose_rl = 2131362035;

        public static final int ci_head_woman = 2131362037;

        public static final int cir_head = 2131362038;

        public static final int circle = 2131362039;

        public static final int close_dialog = 2131362046;

        public static final int close_ll = 2131362047;

        public static final int closed_allergic = 2131362048;

        public static final int closed_family = 2131362049;

        public static final int closed_operation = 2131362050;

        public static final int closed_previous = 2131362051;

        public static final int code = 2131362053;

        public static final int codeHint = 2131362054;

        public static final int code_click = 2131362055;

        public static final int common_drug_rv = 2131362059;

        public static final int common_no_drug_rv = 2131362060;

        public static final int confirm = 2131362062;

        public static final int consume = 2131362065;

        public static final int container = 2131362066;

        public static final int control_ll = 2131362072;

        public static final int create_time_tv = 2131362078;

        public static final int cri_send_image = 2131362079;

        public static final int current_avg_ll = 2131362082;

        public static final int current_avg_tv = 2131362083;

        public static final int current_date = 2131362084;

        public static final int current_talk_iv = 2131362085;

        public static final int current_time_iv = 2131362086;

        public static final int current_time_ll = 2131362087;

        public static final int current_time_tv = 2131362088;

        public static final int data_range_tv = 2131362092;

        public static final int date = 2131362093;

        public static final int datePicker = 2131362094;

        public static final int date_day_ll = 2131362095;

        public static final int date_day_tv = 2131362096;

        public static final int date_ll = 2131362097;

        public static final int date_of_birth = 2131362098;

        public static final int day_picker = 2131362100;

        public static final int delete = 2131362105;

        public static final int deleteButton = 2131362106;

        public static final int delete_tv = 2131362107;

        public static final int design_bottom_sheet = 2131362110;

        public static final int detail_rl = 2131362115;

        public static final int diet_context = 2131362121;

        public static final int diet_detail = 2131362122;

        public static final int diet_head = 2131362123;

        public static final int diet_image1 = 2131362124;

        public static final int diet_image2 = 2131362125;

        public static final int diet_image3 = 2131362126;

        public static final int diet_ll = 2131362127;

        public static final int diet_name = 2131362128;

        public static final int diet_numb = 2131362129;

        public static final int diet_type = 2131362130;

        public static final int dietary_essentials = 2131362131;

        public static final int disease_name = 2131362138;

        public static final int disease_rv = 2131362139;

        public static final int drawing_click = 2131362149;

        public static final int drug_info_rv = 2131362151;

        public static final int drug_name_input = 2131362152;

        public static final int dynamic_file_name = 2131362155;

        public static final int dynamic_name = 2131362156;

        public static final int dynamic_num_et = 2131362157;

        public static final int dynamic_unit_tv = 2131362158;

        public static final int edit_allergic = 2131362164;

        public static final int edit_family = 2131362165;

        public static final int edit_operation = 2131362166;

        public static final int edit_previous = 2131362167;

        public static final int emitterSN_tv = 2131362171;

        public static final int end_message = 2131362174;

        public static final int enterdetail_enter_iv = 2131362178;

        public static final int enterdetail_iv = 2131362179;

        public static final int enterdetail_ll = 2131362180;

        public static final int enterdetail_tv = 2131362181;

        public static final int eqiupment_type = 2131362182;

        public static final int equipment_iv = 2131362183;

        public static final int errorPassWordOne = 2131362184;

        public static final int errorPassWordTwo = 2131362185;

        public static final int etConfirmPassword = 2131362186;

        public static final int etNewPassword = 2131362187;

        public static final int et_code1 = 2131362188;

        public static final int et_code2 = 2131362189;

        public static final int et_code3 = 2131362190;

        public static final int et_code4 = 2131362191;

        public static final int et_code5 = 2131362192;

        public static final int et_code6 = 2131362193;

        public static final int et_confirm_password = 2131362194;

        public static final int et_new_password = 2131362195;

        public static final int et_question = 2131362196;

        public static final int et_verification_code = 2131362197;

        public static final int fallIllInfo_rv = 2131362251;

        public static final int familial_disease_rv = 2131362252;

        public static final int familial_relayout = 2131362253;

        public static final int familyName = 2131362254;

        public static final int familyNumber = 2131362255;

        public static final int family_age = 2131362256;

        public static final int family_history_hava = 2131362257;

        public static final int family_history_layout = 2131362258;

        public static final int family_history_no = 2131362259;

        public static final int family_name_input = 2131362260;

        public static final int family_name_rv = 2131362261;

        public static final int family_save = 2131362262;

        public static final int fl_pop = 2131362277;

        public static final int fl_video = 2131362278;

        public static final int forgot_password = 2131362285;

        public static final int fragment_health = 2131362288;

        public static final int fragment_leftmenu = 2131362289;

        public static final int gender = 2131362294;

        public static final int get_code = 2131362295;

        public static final int get_code_tv = 2131362296;

        public static final int go_to_Talk = 2131362300;

        public static final int gy_image = 2131362307;

        public static final int head_bind_ll = 2131362308;

        public static final int head_close_ll = 2131362309;

        public static final int head_close_ll_item = 2131362310;

        public static final int head_ii = 2131362311;

        public static final int head_image_rl = 2131362312;

        public static final int head_iv = 2131362313;

        public static final int head_ll = 2131362314;

        public static final int head_nobind_ll = 2131362315;

        public static final int head_rl = 2131362316;

        public static final int head_rl2 = 2131362317;

        public static final int head_tv = 2131362318;

        public static final int head_tv1 = 2131362319;

        public static final int head_tv2 = 2131362320;

        public static final int head_tv_tips = 2131362321;

        public static final int header_title = 2131362322;

        public static final int healt_tab_layout = 2131362323;

        public static final int health_dynamic_ll = 2131362324;

        public static final int health_dynamic_rl = 2131362325;

        public static final int health_history_save = 2131362326;

        public static final int health_noreport_ll = 2131362327;

        public static final int health_nsl = 2131362328;

        public static final int health_recordActivity = 2131362329;

        public static final int health_report_ll = 2131362330;

        public static final int health_status = 2131362331;

        public static final int heartRate = 2131362332;

        public static final int heart_rate_ll = 2131362333;

        public static final int height = 2131362334;

        public static final int heightUnit = 2131362335;

        public static final int hemoglobin = 2131362336;

        public static final int hemoglobin_ll = 2131362337;

        public static final int hiddenEditText = 2131362338;

        public static final int highArteriotony = 2131362340;

        public static final int hint = 2131362341;

        public static final int hintInfo = 2131362342;

        public static final int hintPassWordOne = 2131362343;

        public static final int hintPassWordTwo = 2131362344;

        public static final int hint_tv = 2131362345;

        public static final int history_ReLayout = 2131362346;

        public static final int history_rl = 2131362347;

        public static final int home_image = 2131362350;

        public static final int hour_picker = 2131362357;

        public static final int hour_time = 2131362358;

        public static final int ic_check_dark = 2131362359;

        public static final int ic_check_light = 2131362360;

        public static final int icon_avatar_man = 2131362362;

        public static final int icon_avatar_woman = 2131362363;

        public static final int icon_checkout_man = 2131362364;

        public static final int icon_checkout_woman = 2131362365;

        public static final int icon_head = 2131362367;

        public static final int icon_robot_iv = 2131362368;

        public static final int icon_robot_rl = 2131362369;

        public static final int id_drawerLayout = 2131362370;

        public static final int ima = 2131362374;

        public static final int imaTwo = 2131362375;

        public static final int image = 2131362376;

        public static final int imageCode = 2131362377;

        public static final int imageCodeII = 2131362378;

        public static final int image_and_pdf_ll = 2131362379;

        public static final int image_view_iv = 2131362383;

        public static final int img_add = 2131362386;

        public static final int img_back = 2131362387;

        public static final int img_head = 2131362389;

        public static final int img_head1 = 2131362390;

        public static final int img_head2 = 2131362391;

        public static final int img_head3 = 2131362392;

        public static final int img_icon = 2131362393;

        public static final int img_input_select = 2131362394;

        public static final int img_left = 2131362395;

        public static final int img_left_ima = 2131362396;

        public static final int include = 2131362399;

        public static final int indexValue = 2131362402;

        public static final int index_content_tv = 2131362403;

        public static final int index_head_ll = 2131362404;

        public static final int index_head_rl = 2131362405;

        public static final int index_state_tv = 2131362406;

        public static final int index_tv = 2131362407;

        public static final int inputCode = 2131362409;

        public static final int input_age_text = 2131362410;

        public static final int input_code = 2131362411;

        public static final int input_data = 2131362412;

        public static final int input_data_rl = 2131362413;

        public static final int input_data_rl2 = 2131362414;

        public static final int input_dynamic_rl = 2131362415;

        public static final int input_name = 2131362416;

        public static final int input_name_edit = 2131362417;

        public static final int input_name_image = 2131362418;

        public static final int input_text = 2131362419;

        public static final int input_type = 2131362420;

        public static final int isSetPassword = 2131362423;

        public static final int is_read_tips_iv = 2131362425;

        public static final int item_name = 2131362427;

        public static final int item_quesition_iv = 2131362428;

        public static final int item_text = 2131362429;

        public static final int item_tips = 2131362430;

        public static final int item_tips2 = 2131362431;

        public static final int item_type = 2131362433;

        public static final int item_value = 2131362434;

        public static final int item_value2 = 2131362435;

        public static final int iv_arrow = 2131362440;

        public static final int iv_back = 2131362441;

        public static final int iv_card_image = 2131362442;

        public static final int iv_close = 2131362443;

        public static final int iv_close_view = 2131362444;

        public static final int iv_content_not_allow = 2131362445;

        public static final int iv_copy = 2131362446;

        public static final int iv_delete_pdf = 2131362447;

        public static final int iv_expand_arrow = 2131362448;

        public static final int iv_feedback = 2131362449;

        public static final int iv_file = 2131362450;

        public static final int iv_file_not_allow = 2131362451;

        public static final int iv_food_img = 2131362452;

        public static final int iv_icon = 2131362453;

        public static final int iv_left = 2131362454;

        public static final int iv_like = 2131362455;

        public static final int iv_new = 2131362456;

        public static final int iv_new_chat = 2131362457;

        public static final int iv_noticess_bill = 2131362458;

        public static final int iv_pdf_or_docx_type = 2131362459;

        public static final int iv_preview = 2131362463;

        public static final int iv_question_icon = 2131362464;

        public static final int iv_unlike = 2131362465;

        public static final int iv_upload = 2131362466;

        public static final int jz_video = 2131362469;

        public static final int layout_theme_options = 2131362473;

        public static final int ld_image = 2131362475;

        public static final int left_layout = 2131362478;

        public static final int left_msg = 2131362479;

        public static final int lin_bottom = 2131362481;

        public static final int lin_emo = 2131362482;

        public static final int lin_one = 2131362483;

        public static final int lin_two = 2131362484;

        public static final int line = 2131362485;

        public static final int list_item_ll = 2131362491;

        public static final int ll_bar = 2131362492;

        public static final int ll_camera = 2131362493;

        public static final int ll_camera1 = 2131362494;

        public static final int ll_camera1_iv = 2131362495;

        public static final int ll_camera1_tv = 2131362496;

        public static final int ll_camera_chose = 2131362497;

        public static final int ll_card = 2131362498;

        public static final int ll_card_image = 2131362499;

        public static final int ll_change = 2131362500;

        public static final int ll_chat_stop_tips = 2131362501;

        public static final int ll_child_item = 2131362502;

        public static final int ll_choose_file = 2131362503;

        public static final int ll_choose_file1 = 2131362504;

        public static final int ll_choose_file1_iv = 2131362505;

        public static final int ll_choose_file1_tv = 2131362506;

        public static final int ll_choose_pic_file = 2131362507;

        public static final int ll_choose_pic_file1 = 2131362508;

        public static final int ll_choose_picture = 2131362509;

        public static final int ll_choose_picture1 = 2131362510;

        public static final int ll_choose_picture1_iv = 2131362511;

        public static final int ll_choose_picture1_tv = 2131362512;

        public static final int ll_chose = 2131362513;

        public static final int ll_delete = 2131362514;

        public static final int ll_expand_listview = 2131362515;

        public static final int ll_feedback_img = 2131362516;

        public static final int ll_file = 2131362517;

        public static final int ll_getfriend = 2131362518;

        public static final int ll_gologo = 2131362519;

        public static final int ll_guide = 2131362520;

        public static final int ll_image = 2131362521;

        public static final int ll_image_all = 2131362522;

        public static final int ll_image_right_layout = 2131362523;

        public static final int ll_input_all = 2131362524;

        public static final int ll_input_text1 = 2131362525;

        public static final int ll_input_text1_iv = 2131362526;

        public static final int ll_input_text1_tv = 2131362527;

        public static final int ll_left = 2131362528;

        public static final int ll_like_copy = 2131362529;

        public static final int ll_listview = 2131362530;

        public static final int ll_main = 2131362531;

        public static final int ll_new_chat = 2131362532;

        public static final int ll_new_chat1 = 2131362533;

        public static final int ll_pdf_right_content = 2131362534;

        public static final int ll_record = 2131362536;

        public static final int ll_report_chose = 2131362537;

        public static final int ll_report_time = 2131362538;

        public static final int ll_sure = 2131362539;

        public static final int ll_tagContainer = 2131362540;

        public static final int ll_testself_chose = 2131362541;

        public static final int ll_time = 2131362542;

        public static final int ll_user_info_main = 2131362543;

        public static final int loading_progress = 2131362545;

        public static final int login = 2131362546;

        public static final int loginBt = 2131362547;

        public static final int login_bg = 2131362548;

        public static final int login_tv = 2131362549;

        public static final int login_type = 2131362550;

        public static final int lowArteriotony = 2131362551;

        public static final int lv_feedback_question = 2131362552;

        public static final int lv_history = 2131362553;

        public static final int lv_history_SL = 2131362554;

        public static final int lv_pdf = 2131362555;

        public static final int lv_random_question = 2131362556;

        public static final int lv_random_question_ll = 2131362557;

        public static final int lv_sports_food = 2131362558;

        public static final int main_navbar = 2131362561;

        public static final int manager_head = 2131362562;

        public static final int manager_head_rl = 2131362563;

        public static final int manager_history_tv = 2131362564;

        public static final int mark_down_ll = 2131362566;

        public static final int mark_down_tv = 2131362567;

        public static final int mask_ll = 2131362572;

        public static final int mask_rl = 2131362573;

        public static final int master_drawing = 2131362575;

        public static final int master_drawing_rl = 2131362576;

        public static final int master_ll = 2131362577;

        public static final int me_image_image = 2131362601;

        public static final int minute_picker = 2131362607;

        public static final int month_picker = 2131362614;

        public static final int my_all_rl = 2131362642;

        public static final int my_equipment_ll = 2131362643;

        public static final int name_tv = 2131362644;

        public static final int nav_twoversion_home = 2131362645;

        public static final int nav_user = 2131362646;

        public static final int newPassWordOne = 2131362657;

        public static final int newPassWordTwo = 2131362658;

        public static final int new_talk_ll = 2131362659;

        public static final int new_version = 2131362660;

        public static final int next = 2131362661;

        public static final int next_day = 2131362662;

        public static final int next_day_ll = 2131362663;

        public static final int next_ll = 2131362664;

        public static final int nickName = 2131362665;

        public static final int nickname = 2131362666;

        public static final int no = 2131362667;

        public static final int no_data_ll = 2131362670;

        public static final int no_equipment = 2131362671;

        public static final int no_equipment_ll = 2131362672;

        public static final int no_talk_ll = 2131362673;

        public static final int notice_tv = 2131362677;

        public static final int notice_tv_authorization = 2131362678;

        public static final int notice_tv_bluetooth = 2131362679;

        public static final int notice_tv_scan = 2131362680;

        public static final int nsv = 2131362685;

        public static final int ok = 2131362687;

        public static final int ok_bt = 2131362688;

        public static final int old_password = 2131362689;

        public static final int one_click_hint_ll = 2131362693;

        public static final int one_click_login = 2131362694;

        public static final int one_click_skip = 2131362695;

        public static final int onekey_delete_tv = 2131362696;

        public static final int operation_info_rv = 2131362697;

        public static final int operation_name_input = 2131362698;

        public static final int operation_relayout = 2131362699;

        public static final int operation_save = 2131362700;

        public static final int operation_situation_hava = 2131362701;

        public static final int operation_situation_layout = 2131362702;

        public static final int operation_situation_no = 2131362703;

        public static final int option_dark = 2131362704;

        public static final int option_light = 2131362705;

        public static final int otpContainer = 2131362706;

        public static final int out_login_bt = 2131362707;

        public static final int pastName = 2131362718;

        public static final int pastNumber = 2131362719;

        public static final int pb_loading = 2131362722;

        public static final int pdfView = 2131362723;

        public static final int pdf_logo_iv = 2131362724;

        public static final int phone = 2131362727;

        public static final int phone_login_ll = 2131362728;

        public static final int phone_tv = 2131362729;

        public static final int picture_iv = 2131362730;

        public static final int popup_content = 2131362734;

        public static final int pressed_voice_text = 2131362739;

        public static final int previous_day = 2131362741;

        public static final int previous_day_ll = 2131362742;

        public static final int previous_history_hava = 2131362743;

        public static final int previous_history_layout = 2131362744;

        public static final int previous_history_no = 2131362745;

        public static final int previous_relayout = 2131362746;

        public static final int previous_save = 2131362747;

        public static final int privacy_policy = 2131362748;

        public static final int progressBar = 2131362750;

        public static final int progressbar = 2131362753;

        public static final int protect_no_bt = 2131362754;

        public static final int protect_yes_bt = 2131362755;

        public static final int question_ll = 2131362773;

        public static final int rb_add_food = 2131362776;

        public static final int rb_breakfast = 2131362777;

        public static final int rb_dinner = 2131362778;

        public static final int rb_female = 2131362779;

        public static final int rb_launch = 2131362780;

        public static final int rb_male = 2131362781;

        public static final int re_upload = 2131362782;

        public static final int recommend_numb = 2131362783;

        public static final int recommend_type = 2131362784;

        public static final int record_text_show = 2131362785;

        public static final int record_text_wait = 2131362786;

        public static final int recording_show = 2131362787;

        public static final int recording_show_ll = 2131362788;

        public static final int recy_health = 2131362790;

        public static final int recy_time = 2131362791;

        public static final int refresh_name_ll = 2131362793;

        public static final int relation = 2131362794;

        public static final int relationship = 2131362795;

        public static final int remove_binding_tv = 2131362796;

        public static final int replace_rl = 2131362797;

        public static final int report_head_tv = 2131362800;

        public static final int requestCode = 2131362801;

        public static final int resend_tv = 2131362802;

        public static final int result_iv = 2131362803;

        public static final int result_tv = 2131362804;

        public static final int rg_food_time_options = 2131362808;

        public static final int rg_gender = 2131362809;

        public static final int richTextView = 2131362810;

        public static final int right_layout = 2131362814;

        public static final int right_msg = 2131362815;

        public static final int ring_data_ll = 2131362817;

        public static final int rl_add = 2131362819;

        public static final int rl_add_image = 2131362820;

        public static final int rl_bar = 2131362821;

        public static final int rl_chat_main = 2131362822;

        public static final int rl_feedback = 2131362823;

        public static final int rl_health_main = 2131362824;

        public static final int rl_health_record_main = 2131362825;

        public static final int rl_image = 2131362826;

        public static final int rl_main = 2131362827;

        public static final int rl_pdf = 2131362828;

        public static final int rl_progress = 2131362829;

        public static final int rlv_user_list = 2131362831;

        public static final int round = 2131362834;

        public static final int ruler_height = 2131362840;

        public static final int ruler_weight = 2131362841;

        public static final int save = 2131362842;

        public static final int save_allergic = 2131362843;

        public static final int save_family = 2131362844;

        public static final int save_operation = 2131362846;

        public static final int save_previous = 2131362848;

        public static final int scan_ll = 2131362851;

        public static final int scrollView = 2131362856;

        public static final int scroll_view = 2131362857;

        public static final int search_button = 2131362862;

        public static final int security_logo_et = 2131362883;

        public static final int security_logo_iv = 2131362884;

        public static final int select_age = 2131362885;

        public static final int select_relation = 2131362888;

        public static final int select_time = 2131362889;

        public static final int send = 2131362892;

        public static final int send_cancel = 2131362893;

        public static final int send_cancel_ll = 2131362894;

        public static final int send_text = 2131362895;

        public static final int send_text_ll = 2131362896;

        public static final int send_voice = 2131362897;

        public static final int send_voice_ll = 2131362898;

        public static final int set_avatar_rl = 2131362899;

        public static final int set_height_layout = 2131362900;

        public static final int set_nickname_layout = 2131362901;

        public static final int set_pass_rl = 2131362902;

        public static final int set_sex_layout = 2131362903;

        public static final int set_time_layout = 2131362904;

        public static final int set_weight_layout = 2131362905;

        public static final int settings_image = 2131362906;

        public static final int settings_rl = 2131362907;

        public static final int sex = 2131362908;

        public static final int sex_status = 2131362909;

        public static final int sg = 2131362910;

        public static final int show_index_tv = 2131362917;

        public static final int show_text2_tv = 2131362918;

        public static final int show_text_tv = 2131362919;

        public static final int snacl_bar_tip = 2131362926;

        public static final int snacl_bar_title = 2131362927;

        public static final int sport_data_rl = 2131362939;

        public static final int sport_logo_rl = 2131362940;

        public static final int sport_name = 2131362941;

        public static final int sport_project = 2131362942;

        public static final int sport_type = 2131362943;

        public static final int submit = 2131362963;

        public static final int submits = 2131362965;

        public static final int suc_authorization_ll = 2131362966;

        public static final int success_tv = 2131362967;

        public static final int sure_authorization_iv = 2131362970;

        public static final int sure_authorization_ll = 2131362971;

        public static final int sure_cancel_ll = 2131362972;

        public static final int sure_read_iv = 2131362973;

        public static final int sure_read_ll = 2131362974;

        public static final int sure_tv = 2131362975;

        public static final int switch_follow_system = 2131362978;

        public static final int tab_container = 2131362980;

        public static final int tab_layout = 2131362981;

        public static final int tab_text = 2131362982;

        public static final int tagContainer = 2131362983;

        public static final int tag_icon = 2131362988;

        public static final int tag_name = 2131362989;

        public static final int tag_operation_rv = 2131362993;

        public static final int tag_rl = 2131362994;

        public static final int tag_text = 2131362997;

        public static final int talk_logo_rl = 2131363002;

        public static final int text_tansform = 2131363014;

        public static final int text_title = 2131363015;

        public static final int time = 2131363023;

        public static final int title_tv = 2131363030;

        public static final int title_value_rv = 2131363031;

        public static final int toggle_pwd1_ll = 2131363033;

        public static final int toggle_pwd2_ll = 2131363034;

        public static final int toggle_pwd3_ll = 2131363035;

        public static final int tv = 2131363050;

        public static final int tvOnsetDate = 2131363053;

        public static final int tvPhoneNumber = 2131363054;

        public static final int tvResendCode = 2131363055;

        public static final int tv_camera = 2131363060;

        public static final int tv_cancel = 2131363061;

        public static final int tv_child_item = 2131363062;

        public static final int tv_expand_listview = 2131363069;

        public static final int tv_file_memory = 2131363070;

        public static final int tv_file_name = 2131363071;

        public static final int tv_gallery = 2131363073;

        public static final int tv_go_detail = 2131363074;

        public static final int tv_group_item = 2131363075;

        public static final int tv_health = 2131363076;

        public static final int tv_hello = 2131363077;

        public static final int tv_hint_content = 2131363078;

        public static final int tv_image_number = 2131363079;

        public static final int tv_itemName = 2131363080;

        public static final int tv_kcal = 2131363081;

        public static final int tv_left_title = 2131363082;

        public static final int tv_message = 2131363084;

        public static final int tv_name = 2131363085;

        public static final int tv_note = 2131363086;

        public static final int tv_one = 2131363087;

        public static final int tv_pwd_rules = 2131363088;

        public static final int tv_question_content = 2131363089;

        public static final int tv_recent_time = 2131363090;

        public static final int tv_record = 2131363091;

        public static final int tv_replace = 2131363092;

        public static final int tv_report = 2131363093;

        public static final int tv_report_time = 2131363094;

        public static final int tv_show = 2131363096;

        public static final int tv_submit = 2131363097;

        public static final int tv_text_show = 2131363098;

        public static final int tv_time = 2131363099;

        public static final int tv_unit = 2131363101;

        public static final int tv_user = 2131363102;

        public static final int tv_version = 2131363103;

        public static final int tv_wechat = 2131363105;

        public static final int type = 2131363106;

        public static final int tz = 2131363107;

        public static final int unit = 2131363110;

        public static final int updata_time_iv = 2131363113;

        public static final int updata_tops = 2131363114;

        public static final int uricacidStatus = 2131363115;

        public static final int user_agreement = 2131363117;

        public static final int user_image = 2131363118;

        public static final int value = 2131363123;

        public static final int value_rl = 2131363124;

        public static final int viewPager = 2131363132;

        public static final int voice_cancel = 2131363141;

        public static final int voice_play_iv = 2131363142;

        public static final int voice_play_show_rl = 2131363143;

        public static final int voice_text_ll = 2131363144;

        public static final int voice_time = 2131363145;

        public static final int wait_tv = 2131363148;

        public static final int warn = 2131363149;

        public static final int warnTwo = 2131363150;

        public static final int warn_ll = 2131363151;

        public static final int webView = 2131363152;

        public static final int wechat_rl = 2131363153;

        public static final int weight = 2131363154;

        public static final int weightUnit = 2131363155;

        public static final int weight_bmi_ll = 2131363156;

        public static final int with_regard_to_rl = 2131363187;

        public static final int write_text_ll = 2131363193;

        public static final int year_picker = 2131363199;

        public static final int yes = 2131363200;

        public static final int yes_cancel_account = 2131363201;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_account_number = 2131558428;

        public static final int activity_add_equipment = 2131558429;

        public static final int activity_allergic_history = 2131558430;

        public static final int activity_birthday = 2131558431;

        public static final int activity_cancel_account = 2131558432;

        public static final int activity_cgm_layout = 2131558433;

        public static final int activity_detail_equipment = 2131558434;

        public static final int activity_edit_family = 2131558435;

        public static final int activity_edit_pass_word = 2131558436;

        public static final int activity_equipment = 2131558437;

        public static final int activity_family_history = 2131558438;

        public static final int activity_feedback = 2131558439;

        public static final int activity_forgot_password = 2131558440;

        public static final int activity_gender = 2131558441;

        public static final int activity_general_setting = 2131558442;

        public static final int activity_health_data = 2131558443;

        public static final int activity_health_dynamic = 2131558444;

        public static final int activity_health_history = 2131558445;

        public static final int activity_health_record = 2131558446;

        public static final int activity_height = 2131558447;

        public static final int activity_image_preview = 2131558448;

        public static final int activity_index_mean = 2131558449;

        public static final int activity_input_code = 2131558502;

        public static final int activity_launch_page = 2131558450;

        public static final int activity_login = 2131558451;

        public static final int activity_message_center = 2131558452;

        public static final int activity_my = 2131558453;

        public static final int activity_new_family = 2131558454;

        public static final int activity_next_cancel_account = 2131558455;

        public static final int activity_nick_name = 2131558456;

        public static final int activity_one_click_loggin = 2131558457;

        public static final int activity_operation_situation = 2131558458;

        public static final int activity_previous_history = 2131558459;

        public static final int activity_retrieve_pass_word = 2131558460;

        public static final int activity_ring_equipment = 2131558461;

        public static final int activity_send_verification_code = 2131558462;

        public static final int activity_set_pass_word = 2131558463;

        public static final int activity_settings = 2131558464;

        public static final int activity_test = 2131558465;

        public static final int activity_video_player = 2131558466;

        public static final int activity_webview = 2131558467;

        public static final int activity_weight = 2131558468;

        public static final int activity_with_regard = 2131558469;

        public static final int add_equipment = 2131558470;

        public static final int add_equipment_item = 2131558471;

        public static final int add_homeperson_card = 2131558472;

        public static final int add_record_card = 2131558473;

        public static final int add_record_picture_card = 2131558474;

        public static final int add_sport_foot_card = 2131558475;

        public static final int ahi_card = 2131558476;

        public static final int allergic_history_layout = 2131558477;

        public static final int blood_glucose_card = 2131558478;

        public static final int blood_glucose_replenish_card = 2131558479;

        public static final int blood_oxygen_card = 2131558480;

        public static final int blood_pressure_card = 2131558481;

        public static final int bottom_sheet_avatar = 2131558482;

        public static final int card_head_layout = 2131558483;

        public static final int card_imputdata2_layout = 2131558484;

        public static final int card_imputdata_layout = 2131558485;

        public static final int card_person_layout = 2131558486;

        public static final int child_date_item = 2131558487;

        public static final int child_item = 2131558488;

        public static final int current_donot_havatalk = 2131558489;

        public static final int custom_tab_item = 2131558491;

        public static final int custom_tab_item2 = 2131558492;

        public static final int custom_toast_layout = 2131558493;

        public static final int delete_tag_popup_layout = 2131558494;

        public static final int dialog_add_member = 2131558510;

        public static final int dialog_bottom_gender = 2131558511;

        public static final int dialog_bottom_height = 2131558512;

        public static final int dialog_bottom_input = 2131558513;

        public static final int dialog_bottom_name = 2131558514;

        public static final int dialog_custom = 2131558515;

        public static final int dialog_date_picker = 2131558516;

        public static final int dialog_datefive_picker = 2131558517;

        public static final int dialog_info_protect_hint = 2131558525;

        public static final int diet_card = 2131558527;

        public static final int diet_detail_item = 2131558528;

        public static final int diet_keypoint_item = 2131558529;

        public static final int diet_recommend_item = 2131558530;

        public static final int diet_type_item = 2131558531;

        public static final int disease_name_item = 2131558532;

        public static final int drug_info_item = 2131558533;

        public static final int dynamic_delete = 2131558534;

        public static final int dynamic_five_item = 2131558535;

        public static final int dynamic_four_item = 2131558536;

        public static final int dynamic_six_item = 2131558537;

        public static final int equipment_detail_item = 2131558538;

        public static final int equipment_ring_item = 2131558539;

        public static final int fall_ill_info_item = 2131558551;

        public static final int family_history_layout = 2131558552;

        public static final int family_info_item = 2131558553;

        public static final int family_relation_item = 2131558554;

        public static final int footer_view = 2131558555;

        public static final int fragment_ahi = 2131558556;

        public static final int fragment_analy = 2131558557;

        public static final int fragment_blood_pressure = 2131558558;

        public static final int fragment_blood_sugar = 2131558559;

        public static final int fragment_blood_uric_acid = 2131558560;

        public static final int fragment_chat = 2131558561;

        public static final int fragment_diet = 2131558562;

        public static final int fragment_health = 2131558563;

        public static final int fragment_heart_rate = 2131558564;

        public static final int fragment_hemog_lobin = 2131558565;

        public static final int fragment_home_left_menu = 2131558566;

        public static final int fragment_oxygen_saturation = 2131558567;

        public static final int fragment_rank = 2131558568;

        public static final int fragment_sport = 2131558569;

        public static final int fragment_weight_bmi = 2131558570;

        public static final int group_item = 2131558571;

        public static final int health_dynamic_item0 = 2131558572;

        public static final int health_dynamic_item1 = 2131558573;

        public static final int health_dynamic_item2 = 2131558574;

        public static final int health_dynamic_item3 = 2131558575;

        public static final int health_dynamic_item4 = 2131558576;

        public static final int health_dynamic_item5 = 2131558577;

        public static final int health_dynamic_item6 = 2131558578;

        public static final int health_list_item = 2131558579;

        public static final int health_noticess1_layout = 2131558580;

        public static final int health_noticess2_layout = 2131558581;

        public static final int health_noticess3_layout = 2131558582;

        public static final int height_card = 2131558583;

        public static final int item_add_button = 2131558584;

        public static final int item_guide = 2131558585;

        public static final int item_index_mean = 2131558586;

        public static final int item_loading = 2131558587;

        public static final int item_me_info_list = 2131558588;

        public static final int item_oxygen_saturation = 2131558589;

        public static final int item_rece = 2131558590;

        public static final int item_send = 2131558591;

        public static final int item_title_value = 2131558592;

        public static final int layout_card_image = 2131558604;

        public static final int layout_card_save_notification = 2131558605;

        public static final int layout_chat_cancel = 2131558606;

        public static final int layout_document_upload = 2131558607;

        public static final int layout_feedback_item = 2131558608;

        public static final int layout_file_preview = 2131558609;

        public static final int layout_food_sports_item = 2131558610;

        public static final int layout_image_upload = 2131558611;

        public static final int layout_more_image = 2131558612;

        public static final int layout_pdf_docx = 2131558613;

        public static final int layout_pdf_item = 2131558614;

        public static final int layout_random_question_item = 2131558615;

        public static final int layout_random_question_recycler_item = 2131558616;

        public static final int main_activity = 2131558622;

        public static final int more_card = 2131558637;

        public static final int moreadd_homeperson_card = 2131558638;

        public static final int moreadd_homeperson_card_item = 2131558639;

        public static final int msg_item = 2131558640;

        public static final int my_addequipment_item = 2131558673;

        public static final int my_equipment_item = 2131558674;

        public static final int navigationbar_main = 2131558675;

        public static final int navigationbar_other_oneback = 2131558676;

        public static final int one_click_login = 2131558692;

        public static final int open_file_item = 2131558693;

        public static final int open_file_layout = 2131558694;

        public static final int open_pdf_layout = 2131558695;

        public static final int operation_situation_layout = 2131558696;

        public static final int operation_tag_item = 2131558697;

        public static final int pdf_show_dialog = 2131558698;

        public static final int popup1_layout = 2131558699;

        public static final int popup_avatar = 2131558700;

        public static final int popup_cartoon_avatar = 2131558701;

        public static final int popup_cartoon_ok = 2131558702;

        public static final int popup_check_updates_layout = 2131558703;

        public static final int popup_copy = 2131558704;

        public static final int popup_copy_bg = 2131558705;

        public static final int popup_health_time = 2131558706;

        public static final int popup_indicator_hint = 2131558707;

        public static final int popup_indicator_hint2 = 2131558708;

        public static final int popup_indicator_hint3 = 2131558709;

        public static final int popup_input_age = 2131558710;

        public static final int popup_input_code = 2131558711;

        public static final int popup_input_height = 2131558712;

        public static final int popup_input_name = 2131558713;

        public static final int popup_input_sex = 2131558714;

        public static final int popup_layout = 2131558715;

        public static final int popup_out_login_layout = 2131558716;

        public static final int pressure_remasks_item = 2131558717;

        public static final int pressure_time_item = 2131558718;

        public static final int previous_history_layout = 2131558719;

        public static final int pulse_card = 2131558742;

        public static final int repeat_tips = 2131558743;

        public static final int snack_bar_layout = 2131558747;

        public static final int sport_card = 2131558748;

        public static final int sport_project_item = 2131558749;

        public static final int sport_type_item = 2131558750;

        public static final int sure_and_cancel = 2131558752;

        public static final int tab_item_layout = 2131558753;

        public static final int tag_item_layout = 2131558754;

        public static final int take_popup_dialog = 2131558755;

        public static final int takefile_dialog = 2131558756;

        public static final int talk_history_delete = 2131558757;

        public static final int talk_voice_message = 2131558758;

        public static final int temperature_card = 2131558759;

        public static final int time_list_item = 2131558760;

        public static final int user_list_item_list = 2131558761;

        public static final int verification_code_input = 2131558763;

        public static final int weight_card = 2131558764;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int account_logo = 2131689472;

        public static final int add_equipment = 2131689473;

        public static final int add_equipment_icon = 2131689474;

        public static final int add_equipment_logo = 2131689475;

        public static final int addhomecomtext = 2131689476;

        public static final int addto_myself = 2131689477;

        public static final int addto_myself_big = 2131689478;

        public static final int an_nai_tang = 2131689479;

        public static final int app_logo = 2131689480;

        public static final int app_logo_beta = 2131689481;

        public static final int app_logo_beta_round = 2131689482;

        public static final int archives_bg = 2131689483;

        public static final int arrows_white = 2131689484;

        public static final int arrows_white2 = 2131689485;

        public static final int authorization_connect = 2131689486;

        public static final int authorization_ok = 2131689487;

        public static final int beerbottlecap = 2131689488;

        public static final int bg_chat_guide3 = 2131689489;

        public static final int bg_chat_guide4 = 2131689490;

        public static final int bg_chat_guide5 = 2131689491;

        public static final int bg_menu_picture = 2131689492;

        public static final int blue_camera = 2131689493;

        public static final int blue_tooth_connect = 2131689494;

        public static final int breathing_mechine_logo = 2131689495;

        public static final int camera_life = 2131689496;

        public static final int camera_life2 = 2131689497;

        public static final int cancel_bg = 2131689498;

        public static final int cancel_prise_disable = 2131689499;

        public static final int change_icon = 2131689500;

        public static final int close_content = 2131689501;

        public static final int close_noticess = 2131689502;

        public static final int close_red = 2131689503;

        public static final int close_small = 2131689504;

        public static final int combined_shape = 2131689505;

        public static final int ct2_project = 2131689506;

        public static final int ct2a_project = 2131689507;

        public static final int ct3_project = 2131689508;

        public static final int ct4_project = 2131689509;

        public static final int ct5_project = 2131689510;

        public static final int current_talk = 2131689511;

        public static final int dead_voice_close = 2131689512;

        public static final int dead_voice_totext = 2131689513;

        public static final int dead_voice_wave = 2131689514;

        public static final int dead_voice_wave2 = 2131689515;

        public static final int delete_action = 2131689516;

        public static final int delete_add_equipment = 2131689517;

        public static final int diet_record = 2131689519;

        public static final int downward_close = 2131689520;

        public static final int downward_open = 2131689521;

        public static final int edit_time_card = 2131689522;

        public static final int enter_detail_logo = 2131689523;

        public static final int enterdetail_iv = 2131689524;

        public static final int excel = 2131689525;

        public static final int gy = 2131689526;

        public static final int health_back = 2131689527;

        public static final int health_bg = 2131689528;

        public static final int health_purple_icon = 2131689529;

        public static final int health_record = 2131689530;

        public static final int health_state = 2131689531;

        public static final int health_test = 2131689532;

        public static final int health_test2 = 2131689533;

        public static final int ic_launcher = 2131689534;

        public static final int ic_launcher_foreground = 2131689535;

        public static final int ic_launcher_round = 2131689536;

        public static final int icon_bell = 2131689537;

        public static final int icon_camera = 2131689538;

        public static final int icon_camera_blue = 2131689539;

        public static final int icon_camera_new = 2131689540;

        public static final int icon_copy = 2131689541;

        public static final int icon_delete = 2131689542;

        public static final int icon_expand = 2131689543;

        public static final int icon_file = 2131689544;

        public static final int icon_file_blue = 2131689545;

        public static final int icon_file_new = 2131689546;

        public static final int icon_file_not_allow = 2131689547;

        public static final int icon_food_default = 2131689548;

        public static final int icon_image_not_allow = 2131689549;

        public static final int icon_like = 2131689550;

        public static final int icon_like_null = 2131689551;

        public static final int icon_loading_anim = 2131689552;

        public static final int icon_picture = 2131689553;

        public static final int icon_picture_blue = 2131689554;

        public static final int icon_picture_new = 2131689555;

        public static final int icon_question_1 = 2131689556;

        public static final int icon_question_2 = 2131689557;

        public static final int icon_question_3 = 2131689558;

        public static final int icon_question_4 = 2131689559;

        public static final int icon_question_5 = 2131689560;

        public static final int icon_question_6 = 2131689561;

        public static final int icon_right = 2131689562;

        public static final int icon_robot = 2131689563;

        public static final int icon_robot2 = 2131689564;

        public static final int icon_scan = 2131689565;

        public static final int icon_search = 2131689566;

        public static final int icon_send_up = 2131689567;

        public static final int icon_send_up_ok = 2131689568;

        public static final int icon_settings = 2131689569;

        public static final int icon_shouqi = 2131689570;

        public static final int icon_stop = 2131689571;

        public static final int icon_suggest = 2131689572;

        public static final int icon_unlike = 2131689573;

        public static final int icon_unlike_sure = 2131689574;

        public static final int img_add = 2131689575;

        public static final int img_add_close = 2131689576;

        public static final int img_add_voiceing = 2131689577;

        public static final int img_arrow_down = 2131689578;

        public static final int img_back = 2131689579;

        public static final int img_bg_man = 2131689580;

        public static final int img_copy = 2131689581;

        public static final int img_head = 2131689582;

        public static final int img_head_add = 2131689583;

        public static final int img_head_boss = 2131689584;

        public static final int img_high = 2131689585;

        public static final int img_icon = 2131689586;

        public static final int img_icon_blue = 2131689587;

        public static final int img_icon_red = 2131689588;

        public static final int img_icon_two = 2131689589;

        public static final int img_like = 2131689590;

        public static final int img_loud = 2131689591;

        public static final int img_pen = 2131689592;

        public static final int img_purple = 2131689593;

        public static final int img_record = 2131689594;

        public static final int img_stable = 2131689595;

        public static final int img_staic = 2131689596;

        public static final int img_text = 2131689597;

        public static final int img_unlike = 2131689598;

        public static final int img_voice = 2131689599;

        public static final int img_voice_flower = 2131689600;

        public static final int img_warn = 2131689601;

        public static final int index_abnormal = 2131689602;

        public static final int index_normal = 2131689603;

        public static final int input_text_icon = 2131689604;

        public static final int item_delete_icon = 2131689605;

        public static final int left_arrow = 2131689606;

        public static final int left_arrow_gray = 2131689607;

        public static final int light_voice_close = 2131689608;

        public static final int light_voice_totext = 2131689609;

        public static final int light_voice_wave = 2131689610;

        public static final int light_voice_wave2 = 2131689611;

        public static final int lock_icon = 2131689612;

        public static final int man_boss = 2131689613;

        public static final int match_parent_boss = 2131689614;

        public static final int me = 2131689615;

        public static final int meathand = 2131689616;

        public static final int menu = 2131689617;

        public static final int milk_cap = 2131689618;

        public static final int milk_logo = 2131689619;

        public static final int my_equipment = 2131689620;

        public static final int new_report = 2131689621;

        public static final int new_talk = 2131689622;

        public static final int no_choice_logo = 2131689623;

        public static final int no_dynamic = 2131689624;

        public static final int no_equipment = 2131689625;

        public static final int no_report = 2131689626;

        public static final int no_talk = 2131689627;

        public static final int noticess_bill = 2131689628;

        public static final int noticess_orange = 2131689629;

        public static final int ok_bg = 2131689630;

        public static final int open_content = 2131689631;

        public static final int orange_file = 2131689632;

        public static final int pdf = 2131689633;

        public static final int pdflogo = 2131689634;

        public static final int pick_picture = 2131689635;

        public static final int plus_bubble = 2131689636;

        public static final int pressure_record = 2131689637;

        public static final int prise_disable = 2131689638;

        public static final int question_logo = 2131689639;

        public static final int question_notice = 2131689640;

        public static final int question_notknow = 2131689641;

        public static final int quetion_heart = 2131689642;

        public static final int read_report = 2131689643;

        public static final int read_report2 = 2131689644;

        public static final int received_head = 2131689645;

        public static final int remove = 2131689646;

        public static final int report_bottom_logi = 2131689647;

        public static final int right_arrow = 2131689648;

        public static final int right_arrow_gray = 2131689649;

        public static final int ring = 2131689650;

        public static final int ring_logo = 2131689651;

        public static final int save_sports_food = 2131689652;

        public static final int scan_qr_connect = 2131689653;

        public static final int security_logo = 2131689654;

        public static final int send_cancel_icon = 2131689655;

        public static final int send_text_icon = 2131689656;

        public static final int send_voice_icon = 2131689657;

        public static final int set_logo = 2131689658;

        public static final int splash_bg = 2131689659;

        public static final int sport_diet_icon = 2131689660;

        public static final int sport_write_icon = 2131689661;

        public static final int take_photo_icon = 2131689662;

        public static final int talk_change_persion = 2131689663;

        public static final int to_home_logo = 2131689664;

        public static final int voice_cancel = 2131689665;

        public static final int voice_play = 2131689666;

        public static final int voice_play_show = 2131689667;

        public static final int voice_totext = 2131689668;

        public static final int voice_wave = 2131689669;

        public static final int wait_icon = 2131689670;

        public static final int word = 2131689671;

        public static final int wordlogo = 2131689672;

        public static final int yes_choice_logo = 2131689673;
    }

    public static final class string {
        private string() {}

        public static final int Cerebral_apoplexy = 2131886080;

        public static final int Chronic_obstructive = 2131886081;

        public static final int Thyroid_disease = 2131886082;

        public static final int acquire_code = 2131886110;

        public static final int add_device = 2131886111;

        public static final int add_disease = 2131886112;

        public static final int add_drug_type = 2131886113;

        public static final int add_familial_disease = 2131886114;

        public static final int add_input = 2131886115;

        public static final int add_new_family = 2131886116;

        public static final int add_operation = 2131886117;

        public static final int again_input_new_password = 2131886118;

        public static final int ahi = 2131886119;

        public static final int ahi_value_not_null = 2131886120;

        public static final int allergic_history = 2131886121;

        public static final int allergy = 2131886122;

        public static final int answer_stop = 2131886124;

        public static final int app_name = 2131886125;

        public static final int asthma = 2131886127;

        public static final int big_model_response_exception = 2131886128;

        public static final int blood_oxygen_saturation = 2131886129;

        public static final int blood_pressure = 2131886130;

        public static final int blood_sugar = 2131886131;

        public static final int blood_uric_acid = 2131886132;

        public static final int blood_uric_cid_value_not_null = 2131886133;

        public static final int body_temp_value_not_null = 2131886134;

        public static final int cancel = 2131886141;

        public static final int cant_upload_and_file = 2131886142;

        public static final int chat = 2131886146;

        public static final int chat_guide_tips = 2131886147;

        public static final int chat_history = 2131886148;

        public static final int chat_no_voice = 2131886149;

        public static final int chat_press_talk = 2131886150;

        public static final int chat_recording = 2131886151;

        public static final int chat_upmove_cancel = 2131886152;

        public static final int choose_allow_file = 2131886153;

        public static final int choose_file = 2131886154;

        public static final int code = 2131886157;

        public static final int collapse_listview = 2131886158;

        public static final int common_disease = 2131886159;

        public static final int common_drug = 2131886160;

        public static final int common_no_drug = 2131886161;

        public static final int common_operation = 2131886162;

        public static final int confirm = 2131886163;

        public static final int content_create_by_ai = 2131886164;

        public static final int content_not_allow = 2131886165;

        public static final int copy = 2131886166;

        public static final int data_exception = 2131886167;

        public static final int data_parse_exception = 2131886168;

        public static final int data_stream_title = 2131886169;

        public static final int date_of_birth = 2131886170;

        public static final int daughter = 2131886171;

        public static final int delete = 2131886172;

        public static final int diabetes = 2131886173;

        public static final int drug = 2131886174;

        public static final int drug_name = 2131886175;

        public static final int dyslipemia = 2131886176;

        public static final int edit = 2131886177;

        public static final int edit_family = 2131886178;

        public static final int expand_listview = 2131886234;

        public static final int familial_disease = 2131886238;

        public static final int familial_number = 2131886239;

        public static final int familial_onset_name = 2131886240;

        public static final int family_history = 2131886241;

        public static final int family_relation = 2131886242;

        public static final int father = 2131886243;

        public static final int fatty_liver = 2131886244;

        public static final int file = 2131886245;

        public static final int file_choose_tips = 2131886246;

        public static final int file_content_not_allow = 2131886247;

        public static final int file_upload_finish_tips = 2131886248;

        public static final int file_upload_max_one = 2131886249;

        public static final int forget_password = 2131886250;

        public static final int gout = 2131886251;

        public static final int granddad = 2131886252;

        public static final int grandma = 2131886253;

        public static final int grandmother = 2131886254;

        public static final int have = 2131886255;

        public static final int health = 2131886256;

        public static final int health_anly = 2131886257;

        public static final int health_diet = 2131886258;

        public static final int health_diet_1 = 2131886259;

        public static final int health_diet_10 = 2131886260;

        public static final int health_diet_11 = 2131886261;

        public static final int health_diet_12 = 2131886262;

        public static final int health_diet_13 = 2131886263;

        public static final int health_diet_14 = 2131886264;

        public static final int health_diet_2 = 2131886265;

        public static final int health_diet_3 = 2131886266;

        public static final int health_diet_4 = 2131886267;

        public static final int health_diet_5 = 2131886268;

        public static final int health_diet_6 = 2131886269;

        public static final int health_diet_7 = 2131886270;

        public static final int health_diet_8 = 2131886271;

        public static final int health_diet_9 = 2131886272;

        public static final int health_history = 2131886273;

        public static final int health_item_parse = 2131886274;

        public static final int health_rank = 2131886275;

        public static final int health_report_created = 2131886276;

        public static final int health_sport = 2131886277;

        public static final int heart_disease = 2131886278;

        public static final int heart_rate = 2131886279;

        public static final int heart_rate_value_not_null = 2131886280;

        public static final int height = 2131886281;

        public static final int hemoglobin = 2131886282;

        public static final int hemoglobin_value_not_null = 2131886283;

        public static final int hepatitis = 2131886284;

        public static final int hint_efficacious_phone = 2131886286;

        public static final int hint_image_verify = 2131886287;

        public static final int hint_input_code = 2131886288;

        public static final int hint_phone_number = 2131886289;

        public static final int husband = 2131886290;

        public static final int hypertension = 2131886291;

        public static final int hypertension_value_not_null = 2131886292;

        public static final int hypotension_value_not_null = 2131886293;

        public static final int image_content_not_allow = 2131886295;

        public static final int image_max_nums_3 = 2131886296;

        public static final int image_max_three = 2131886297;

        public static final int incorrect_format = 2131886298;

        public static final int input_code = 2131886299;

        public static final int input_new_password = 2131886300;

        public static final int input_nickname = 2131886301;

        public static final int input_password = 2131886302;

        public static final int kinship = 2131886308;

        public static final int know = 2131886309;

        public static final int like = 2131886310;

        public static final int loading_tips = 2131886311;

        public static final int login = 2131886312;

        public static final int login_success = 2131886313;

        public static final int malignant_tumor = 2131886329;

        public static final int man = 2131886330;

        public static final int maternal_grandfather = 2131886353;

        public static final int mother = 2131886354;

        public static final int myself = 2131886417;

        public static final int net_work_error = 2131886418;

        public static final int next_step = 2131886419;

        public static final int nickname = 2131886420;

        public static final int no = 2131886421;

        public static final int no_set = 2131886422;

        public static final int one_click_login = 2131886424;

        public static final int only_pdf_or_doc = 2131886425;

        public static final int onset_age = 2131886426;

        public static final int onset_time = 2131886427;

        public static final int operationName = 2131886428;

        public static final int operation_history = 2131886429;

        public static final int operation_situation = 2131886430;

        public static final int operation_time = 2131886431;

        public static final int or = 2131886432;

        public static final int osteoporosis = 2131886433;

        public static final int other = 2131886434;

        public static final int password = 2131886435;

        public static final int password_inconsistency = 2131886436;

        public static final int password_login = 2131886437;

        public static final int password_not_null = 2131886438;

        public static final int password_standard = 2131886439;

        public static final int pastName = 2131886441;

        public static final int pastNumber = 2131886442;

        public static final int past_circumstances = 2131886443;

        public static final int personal_Health_Report = 2131886448;

        public static final int phone_code__login = 2131886449;

        public static final int phone_login = 2131886450;

        public static final int phone_one_click = 2131886451;

        public static final int photo = 2131886452;

        public static final int picture = 2131886453;

        public static final int please_input_content = 2131886454;

        public static final int please_select = 2131886455;

        public static final int please_wait_model_output_finish = 2131886456;

        public static final int previous_history = 2131886457;

        public static final int question_answer = 2131886534;

        public static final int question_hint = 2131886535;

        public static final int reacquire = 2131886536;

        public static final int reminder = 2131886537;

        public static final int replace_words = 2131886538;

        public static final int retrieve_password = 2131886540;

        public static final int rheumatism = 2131886541;

        public static final int save = 2131886542;

        public static final int save_success = 2131886543;

        public static final int select_day = 2131886548;

        public static final int select_sex = 2131886549;

        public static final int send_text_message = 2131886550;

        public static final int service_bussiness = 2131886551;

        public static final int service_exception = 2131886552;

        public static final int service_response_time_out = 2131886553;

        public static final int set_height = 2131886554;

        public static final int set_nickname = 2131886555;

        public static final int set_sex = 2131886556;

        public static final int set_weight = 2131886557;

        public static final int sex = 2131886558;

        public static final int son = 2131886561;

        public static final int spo_value_not_null = 2131886562;

        public static final int submit = 2131886564;

        public static final int text_has_copy = 2131886565;

        public static final int time_minute = 2131886566;

        public static final int time_second = 2131886567;

        public static final int tips = 2131886568;

        public static final int try_this_question = 2131886572;

        public static final int unknow = 2131886573;

        public static final int unlike = 2131886574;

        public static final int user_agreement = 2131886575;

        public static final int value_not_null = 2131886576;

        public static final int wechat_login = 2131886578;

        public static final int weight = 2131886579;

        public static final int weight_mbi = 2131886580;

        public static final int weight_value_not_null = 2131886581;

        public static final int wife = 2131886582;

        public static final int woman = 2131886583;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131951627;

        public static final int CustomBottomSheetStyle = 2131951904;

        public static final int CustomEditTextTheme = 2131951905;

        public static final int CustomShapeAppearance = 2131951906;

        public static final int CustomTabText = 2131951907;

        public static final int CustomTabText2 = 2131951908;

        public static final int DefaultNumberPickerTheme = 2131951909;

        public static final int FullScreenTheme = 2131951947;

        public static final int IOSBottomSheet = 2131951948;

        public static final int My1Dialog = 2131951971;

        public static final int My2Dialog = 2131951972;

        public static final int MyTabTextAppearance = 2131951974;

        public static final int SplashTheme = 2131952072;

        public static final int Theme_Norvefen = 2131952300;

        public static final int VerificationCodeEditText = 2131952412;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ActivityIndicatorView = {
			2130968619, 2130968620, 2130968621, 2130968622
		};

        public static final int ActivityIndicatorView_aiv_auto_start = 0;

        public static final int ActivityIndicatorView_aiv_color = 1;

        public static final int ActivityIndicatorView_aiv_startAngle = 2;

        public static final int ActivityIndicatorView_aiv_strokeWidth = 3;

        public static final int[] CircleImageView = {
			2130968807, 2130968808, 2130968809, 2130968810, 2130968811
		};

        public static final int CircleImageView_civ_border_color = 0;

        public static final int CircleImageView_civ_border_overlay = 1;

        public static final int CircleImageView_civ_border_width = 2;

        public static final int CircleImageView_civ_circle_background_color = 3;

        public static final int CircleImageView_civ_fill_color = 4;

        public static final int[] CustomFontTextView = {
			2130969800
		};

        public static final int CustomFontTextView_tfont = 0;

        public static final int[] FitCenterRoundImageView = {
			2130969566
		};

        public static final int FitCenterRoundImageView_roundRadius = 0;

        public static final int[] MemoryBarView = {
			2130968702, 2130969483
		};

        public static final int MemoryBarView_bgColor = 0;

        public static final int MemoryBarView_otherColor = 1;

        public static final int[] MySeekBar = {
			2130969531, 2130969532, 2130969533, 2130969814, 2130969815, 2130969816,
			2130969817, 2130969873, 2130969874, 2130969875, 2130969876
		};

        public static final int MySeekBar_progress_default = 0;

        public static final int MySeekBar_progress_max = 1;

        public static final int MySeekBar_progress_min = 2;

        public static final int MySeekBar_thumb_color_default = 3;

        public static final int MySeekBar_thumb_color_on_dragging = 4;

        public static final int MySeekBar_thumb_radius_default = 5;

        public static final int MySeekBar_thumb_radius_on_dragging = 6;

        public static final int MySeekBar_track_left_color = 7;

        public static final int MySeekBar_track_left_height = 8;

        public static final int MySeekBar_track_right_color = 9;

        public static final int MySeekBar_track_right_height = 10;

        public static final int[] RulerView = {
			2130968631, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317,
			2130969319, 2130969397, 2130969409, 2130969505, 2130969590, 2130969591,
			2130969775, 2130969789, 2130969794
		};

        public static final int RulerView_alphaEnable = 0;

        public static final int RulerView_lineColor = 1;

        public static final int RulerView_lineMaxHeight = 2;

        public static final int RulerView_lineMidHeight = 3;

        public static final int RulerView_lineMinHeight = 4;

        public static final int RulerView_lineSpaceWidth = 5;

        public static final int RulerView_lineWidth = 6;

        public static final int RulerView_maxValue = 7;

        public static final int RulerView_minValue = 8;

        public static final int RulerView_perValue = 9;

        public static final int RulerView_selectorValue = 10;

        public static final int RulerView_selectorValueColor = 11;

        public static final int RulerView_textColor = 12;

        public static final int RulerView_textMarginTop = 13;

        public static final int RulerView_textSize = 14;

        public static final int[] SwitchButton = {
			2130968733
		};

        public static final int SwitchButton_buttonColor = 0;

        public static final int[] circ = {
			2130968704, 2130969887
		};

        public static final int circ_borderRadius = 0;

        public static final int circ_type = 1;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2132082688;

        public static final int data_extraction_rules = 2132082689;

        public static final int file_paths = 2132082690;

        public static final int network_security_config = 2132082692;
    }
}
