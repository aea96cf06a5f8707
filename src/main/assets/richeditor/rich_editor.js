// 富文本编辑器页面脚本：内容变化时通过 Android 注入的 RichEditorBridge 回传 HTML
var RE = {};
RE.editor = document.getElementById('editor');

RE.callback = function() {
    RichEditorBridge.onTextChange(RE.getHtml());
};

RE.getHtml = function() {
    return RE.editor.innerHTML;
};

RE.setHtml = function(html) {
    RE.editor.innerHTML = html;
};

RE.setBaseFontSize = function(size) {
    RE.editor.style.fontSize = size;
};

RE.setPadding = function(left, top, right, bottom) {
    RE.editor.style.paddingLeft = left;
    RE.editor.style.paddingTop = top;
    RE.editor.style.paddingRight = right;
    RE.editor.style.paddingBottom = bottom;
};

RE.setPlaceholder = function(placeholder) {
    RE.editor.setAttribute('placeholder', placeholder);
};

RE.insertImage = function(url, alt) {
    RE.editor.focus();
    var html = '<img src="' + url + '" alt="' + alt + '" /><br />';
    document.execCommand('insertHTML', false, html);
    RE.callback();
};

RE.editor.addEventListener('input', RE.callback);
