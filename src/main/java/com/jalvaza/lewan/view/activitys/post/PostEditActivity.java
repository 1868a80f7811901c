/*
 * Collects the post text, up to MAX_PICTURES images copied into the cache directory, and a game
 * resource id, then sends them all in one multipart request. The game comes from the launching
 * intent or, when that has none, from a CommunityGameItemBean posted on RxBus by the chooser.
 * Pictures are kept in two places that stay in step: the pictures list, which is uploaded, and
 * image views in pictureRoot placed before the add button. sendPost checks login, then the game,
 * then the text, before it builds any request.
 */
package com.jalvaza.lewan.view.activitys.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseModel;
import com.alretec.RxBus;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.activitys.search.ChoosePostGameActivity;
import com.lib.base.BaseObserver;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.mvp.BasePresenter2;
import com.meldario.libcommunity.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * 发帖:写内容、附图片,给帖子选定所属游戏后通过 CommunityApi.postComment 发出。
 * 从游戏版块打开时带着 game_resource_id_extra(和可能为空的 game_resource_bean_extra),
 * 游戏已定;从社区页打开时没有游戏,点游戏一栏去 ChoosePostGameActivity 选,选中的游戏经 RxBus 传回。
 */
public class PostEditActivity extends BaseActivity<BasePresenter2<PostEditActivity>> {

    /**
     * 一个帖子最多附带的图片数
     */
    private static final int MAX_PICTURES = 3;
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 11;

    private EditText contentEdit;
    private TextView gameNameText;
    private ImageView gameIcon;
    private LinearLayout pictureRoot;
    private View addPictureButton;

    //帖子所属游戏
    private String resourceId;
    /**
     * Files uploaded by sendPost, in the order they were added; each has a thumbnail in
     * pictureRoot, and both are removed together.
     */
    private final List<File> pictures = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_post_edit;
    }

    @Override
    public BasePresenter2<PostEditActivity> createPresenter() {
        return new BasePresenter2<>(this, this);
    }

    @Override
    public void initViews() {
        mImmersionBar.titleBar(findViewById(R.id.post_edit_titleRoot)).init();
        findViewById(R.id.post_edit_bntBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = (EditText) findViewById(R.id.post_edit_content);
        gameNameText = (TextView) findViewById(R.id.post_edit_gameName);
        gameIcon = (ImageView) findViewById(R.id.post_edit_gameIcon);
        pictureRoot = (LinearLayout) findViewById(R.id.post_edit_pictureRoot);
        addPictureButton = findViewById(R.id.post_edit_bntAddPicture);

        addPictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });

        findViewById(R.id.post_edit_bntSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });
    }

    @Override
    public void initData() {
        // An empty or missing id means no game is fixed yet; sendPost refuses to send until one is
        // chosen.
        resourceId = getIntent().getStringExtra("game_resource_id_extra");
        CommunityGameDetailBean gameDetail = getIntent().getParcelableExtra("game_resource_bean_extra");
        // The detail bean only fills in the name and icon; the id used for posting comes from the
        // id extra.
        if (gameDetail != null) {
            showGame(gameDetail.getName(), gameDetail.getIcon_url());
        }

        if (TextUtils.isEmpty(resourceId)) {
            // 没有指定游戏:点游戏一栏去选,选中的游戏由选择页经 RxBus 发回
            findViewById(R.id.post_edit_gameRoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PostEditActivity.this, ChoosePostGameActivity.class);
                    intent.putExtra("choose_post_extra", ChoosePostGameActivity.CHOOSE_FOR_POST);
                    startActivity(intent);
                }
            });
            // The subscription is bound to this activity's lifecycle and exists only when the game
            // was not fixed by the intent.
            RxBus.getInstance().subscribeWithLifecycle(this.<Object>bindToLifecycle(), CommunityGameItemBean.class, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    CommunityGameItemBean game = (CommunityGameItemBean) o;
                    // Prefers resource_id and falls back to id when it is empty; a later pick
                    // replaces an earlier one.
                    resourceId = TextUtils.isEmpty(game.getResource_id()) ? game.getId() : game.getResource_id();
                    showGame(game.getName(), game.getIconurl());
                }
            });
        }
    }

    private void showGame(String name, String iconUrl) {
        gameNameText.setText(name);
        ImageLoader.loadWithType(gameIcon, iconUrl, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a Uri are ignored without any message.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file == null) {
                ToastUtil2.show(this, getString(R.string.community_post_pic_fail));
                return;
            }
            addPicture(file);
        }
    }

    /**
     * 把选中的图片复制到缓存目录,上传时作为文件发送
     */
    private File copyToCache(Uri uri) {
        // The name combines the current time with the number of pictures already attached, so the
        // third pick ends in _2.jpg and quick successive picks do not overwrite each other.
        File file = new File(getCacheDir(), "post_pic_" + System.currentTimeMillis() + "_" + pictures.size() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A provider may return no stream; in that case no file is written.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void addPicture(final File file) {
        // The list and the view are updated together; the click listener below undoes both.
        pictures.add(file);
        final ImageView imageView = new ImageView(this);
        int size = (int) getResources().getDimension(R.dimen.dp_70);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageURI(Uri.fromFile(file));
        // 点图片把它从帖子里去掉
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A removal always frees a slot, so the add button is shown again.
                pictures.remove(file);
                pictureRoot.removeView(imageView);
                addPictureButton.setVisibility(View.VISIBLE);
            }
        });
        // Inserting at the add button's index keeps the button last in the row.
        pictureRoot.addView(imageView, pictureRoot.indexOfChild(addPictureButton), params);
        // For example, after the third picture the size is 3, so the button hides and no fourth
        // pick can start.
        if (pictures.size() >= MAX_PICTURES) {
            addPictureButton.setVisibility(View.GONE);
        }
    }

    private void sendPost() {
        // When not logged in, the login flow starts and this attempt is dropped; nothing is resent
        // automatically.
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().userLogin(this);
            return;
        }
        if (TextUtils.isEmpty(resourceId)) {
            ToastUtil2.show(this, getString(R.string.community_post_choose_game));
            return;
        }
        // The text is trimmed, so text made only of spaces counts as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil2.show(this, getString(R.string.community_post_content_empty));
            return;
        }

        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(mPresenter.createFormPart("phone_model", Build.MODEL));
        parts.add(mPresenter.createFormPart("content", content));
        parts.add(mPresenter.createFormPart("resource_id", resourceId));
        try {
            for (File picture : pictures) {
                // Every picture uses the same part name comment_pic[], one part per file, in list
                // order.
                parts.add(mPresenter.createFilePart("comment_pic[]", picture));
            }
        } catch (IOException e) {
            // A failure on any file stops before the loading indicator is shown, so nothing is
            // sent.
            ToastUtil2.show(this, getString(R.string.community_post_pic_fail));
            return;
        }

        showLoading(0);
        CommunityApi communityApi = mPresenter.createApiService(CommunityApi.class);
        // The call is tied to the lifecycle, so leaving the screen stops its result from being
        // handled.
        mPresenter.subscribe(communityApi.postComment(parts), this.<Object>bindToLifecycle(), new BaseObserver<BaseModel<CommunityCommentItemBean>>() {
            @Override
            public void onSuccess(BaseModel<CommunityCommentItemBean> model) {
                hideLoading();
                // The server message is shown only when it is not empty.
                if (model != null && !TextUtils.isEmpty(model.getMessage())) {
                    ToastUtil2.show(PostEditActivity.this, model.getMessage());
                }
                // RESULT_OK is set before finishing, so a caller that started this screen for a
                // result can tell the post went out.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                // The text and pictures stay in place, so sending can be tried again.
                ToastUtil2.show(PostEditActivity.this, msg);
            }
        });
    }

    @Override
    public void loginSuccess(UserInfo user_info) {

    }
}
