/*
 * Builds a configured Markwon renderer for chat text. initMarkDown stores the Context in a field
 * that the Glide image store and every ClickSelfSpan read later, so it must run before any
 * rendered link is clicked, and a later call changes the Context those spans use. The renderer
 * adds HTML, linkify, the inline parser, Glide images that are all sized and rounded the same way,
 * LaTeX formulas, and a link span that opens video files in VideoPlayerActivity instead of a
 * browser. Tables are added only when images are not requested.
 */
package com.norvefen.aichat.markdown;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.VideoPlayerActivity;
import com.norvefen.aichat.utils.SystemUtil;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolver;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;

import java.util.Set;
import java.util.concurrent.Executors;

import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.renderer.NodeRenderer;

public class MarkDownManager {

    /**
     * markdown布局刷新监听
     */
    private MarkDownLayoutListener listener;

    public Markwon initMarkDown(boolean showImage, Context context) {
        this.context = context;
        //表格自定义样式
        TableTheme tableTheme = TableTheme.buildWithDefaults(context)
                .tableCellPadding(17)
                .tableBorderColor(Color.WHITE)
                .tableOddRowBackgroundColor(context.getResources().getColor(R.color.table_row_color))
                .tableEvenRowBackgroundColor(context.getResources().getColor(R.color.table_row_color))
                .tableHeaderRowBackgroundColor(context.getResources().getColor(R.color.table_header_color))
                .tableBorderWidth(2)
                .build();
        Markwon.Builder builder = Markwon.builder(context);
        //非加载图片时，加入插件支持表格
        if (!showImage) {
            builder.usePlugin(TablePlugin.create(context));
            builder.usePlugin(TablePlugin.create(tableTheme));
        }
        //确定图片请求配置，此处剪裁图片为圆角
        final RequestOptions requestOptions = new RequestOptions();
        // Every image from the custom store below is resized to fit 200 by 100 dp, converted to
        // pixels for the current density, then given 20-pixel rounded corners.
        requestOptions.override(SystemUtil.dip2px(context, 200), SystemUtil.dip2px(context, 100));
        requestOptions.transform(new RoundedCorners(20));
        // excludeDefaults(true) keeps the HTML plugin from registering its built-in tag handlers.
        // fallbackToRawInputWhenEmpty shows the raw markdown when rendering yields nothing.
        builder.usePlugin(CorePlugin.create())
                //html插件 图片渲染
                .usePlugin(HtmlPlugin.create(plugin -> plugin.excludeDefaults(true)))
                .fallbackToRawInputWhenEmpty(true)
                //使用markdown渲染图片
                .usePlugin(GlideImagesPlugin.create(context))
                //内联解析插件
                .usePlugin(MarkwonInlineParserPlugin.create())
                //将普通文本中的链接变成可以点击的
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(GlideImagesPlugin.create(Glide.with(context)))
                .usePlugin(GlideImagesPlugin.create(new GlideImagesPlugin.GlideStore() {
                    @NonNull
                    @Override
                    public RequestBuilder<Drawable> load(@NonNull AsyncDrawable drawable) {
                        // Loads the image address taken from the markdown node and applies the
                        // size and corner options above.
                        return Glide.with(context)
                                .load(drawable.getDestination())
                                //添加图片配置
                                .apply(requestOptions)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false leaves failure handling to Glide and the
                                        // target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        if (showImage) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                    }

                    @Override
                    public void cancel(@NonNull Target<?> target) {
                        // Called when Markwon no longer needs the drawable, so the pending Glide
                        // request for that target is cleared.
                        Glide.with(context).clear(target);
                    }
                }))
                //修改链接点击方式
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        // Every markdown link becomes a ClickSelfSpan; require fails if the node
                        // has no destination prop.
                        builder.setFactory(Link.class, (configuration, props) -> new ClickSelfSpan(
                                        configuration.theme(),
                                        CoreProps.LINK_DESTINATION.require(props),
                                        configuration.linkResolver(),
                                        props
                                )
                        );
                    }
                })
                //加入公式
                .usePlugin(JLatexMathPlugin.create(16, new JLatexMathPlugin.BuilderConfigure() {
                    @Override
                    public void configureBuilder(@NonNull JLatexMathPlugin.Builder builder) {
                        // Inline formulas depend on MarkwonInlineParserPlugin, which is registered
                        // above. Legacy and standard block formulas are both enabled.
                        builder.inlinesEnabled(true);
                        builder.blocksLegacy(true);
                        builder.blocksEnabled(true);
                        builder.errorHandler(new JLatexMathPlugin.ErrorHandler() {

                            @Nullable
                            @Override
                            public Drawable handleError(@NonNull String latex, @NonNull Throwable error) {
                                // Returning null means a formula that fails to parse gets no error
                                // drawable.
                                return null;
                            }
                        });
                        // Each initMarkDown call creates its own cached thread pool to render
                        // formulas off the calling thread.
                        builder.executorService(Executors.newCachedThreadPool());
                    }
                }));
        return builder.build();
    }

    /**
     * Stores the layout-refresh callback, replacing any previous one.
     */
    public void setMarkDownLayoutListener(MarkDownLayoutListener listener) {
        this.listener = listener;
    }

    public interface MarkDownLayoutListener {
        void layoutRefresh();
    }


    /**
     * Inner, not static, so a click reads the manager's current context field.
     */
    class ClickSelfSpan extends LinkSpan {

        private RenderProps props;

        /**
         * props are kept only as a switch: with null props, a click does nothing.
         */
        ClickSelfSpan(@NonNull MarkwonTheme theme, @NonNull String destination, @NonNull LinkResolver resolver, RenderProps props) {
            super(theme, destination, resolver);
            this.props = props;
        }

        @Override
        public void onClick(@NonNull View view) {
            //获取链接，如果链接是视频，跳转到视频播放页面
            //如果不是视频，则和原来表现一致，点击后自动跳转浏览器
            if (props != null) {
                // The span's own destination: the render's props hold the last link's by now.
                String videoUrl = getURL();
                if (!StringUtils.isEmpty(videoUrl) &&
                        (videoUrl.endsWith(".mp4") ||
                        videoUrl.endsWith(".avi") ||
                        videoUrl.endsWith(".wmv") ||
                        videoUrl.endsWith(".mkv"))) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    intent.putExtra("VIDEO_URL", videoUrl);
                    context.startActivity(intent);
                } else {
                    super.onClick(view);
                }
            }
        }

        /**
         * Returns the text this span covers in a TextView. It returns null when the view is not a
         * TextView or when the span is not attached, in which case the span bounds come back as
         * -1.
         */
        @Nullable
        private CharSequence linkTitle(@NonNull View view) {
            if (!(view instanceof TextView)) {
                return null;
            }
            final Spanned spanned = (Spanned) ((TextView) view).getText();
            final int start = spanned.getSpanStart(this);
            final int end = spanned.getSpanEnd(this);
            if (start < 0 || end < 0) {
                return null;
            }
            return spanned.subSequence(start, end);
        }
    }

    /**
     * Set by initMarkDown; shared by the image store's Glide calls and by all link spans of this
     * manager.
     */
    private Context context;

    private class CustomTableViewRenderer implements NodeRenderer {

        @Nullable
        @Override
        public Set<Class<? extends Node>> getNodeTypes() {
            return null;
        }

        @Override
        public void render(@NonNull Node node) {

        }
    }
}
