#!/usr/bin/env python3
"""Generates the Android resources that the Java code references and no res file defines.

Run from anywhere: python3 tools/genres.py   (re-runnable; stdlib only)

It scans src/main/java (and stubs/sdk for class hierarchies) and writes
  res/layout/<name>.xml        missing layouts, with the views the code looks up (of the types it
                               casts to); a layout is rewritten on later runs only while it still
                               carries an unedited "genres.py:<hash>" marker
  res/values/gen_*.xml         ids, strings, colours, styles, arrays (always rewritten)
  res/anim, res/raw, res/drawable, res/mipmap   animations, beeps, placeholder art (marked files)
  assets/area.txt              the small area tree read by StartingActivity
Anything already defined by another res file (not one of ours) is skipped.
"""
import collections, hashlib, math, os, re, struct, subprocess, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs/sdk')
RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
SERVER_UTIL = os.path.join(JAVA, 'com/hm/moveztian/utils/ServerUtil.java')
MARK = 'genres.py'
A = 'android:'

# ---------------------------------------------------------------- Java scanning
def clean(src):
    """Source with comments removed and string/char literal contents blanked (same length)."""
    out, i, n = [], 0, len(src)
    while i < n:
        c = src[i]
        if src.startswith('//', i):
            j = src.find('\n', i); j = n if j < 0 else j
            out.append(' ' * (j - i)); i = j
        elif src.startswith('/*', i):
            j = src.find('*/', i + 2); j = n if j < 0 else j + 2
            out.append(re.sub(r'[^\n]', ' ', src[i:j])); i = j
        elif c in '"\'':
            j = i + 1
            while j < n and src[j] != c:
                j += 2 if src[j] == '\\' else 1
            out.append(c + ' ' * (j - i - 1) + c); i = j + 1
        else:
            out.append(c); i += 1
    return ''.join(out)

KEYWORDS = {'if', 'for', 'while', 'switch', 'catch', 'synchronized', 'try', 'return', 'new'}
TYPE = r'\s*(?:(?:final\s+)?[\w.]+(?:<[^=;()]*?>)?(?:\[\])?\s+)?'
DECL_MODS = r'(?:(?:private|public|protected|static|final|transient|volatile)\s+)*'

def match_back(t, j, open_c, close_c):
    d = 0
    while j >= 0:
        if t[j] == close_c: d += 1
        elif t[j] == open_c:
            d -= 1
            if d == 0: return j
        j -= 1
    return -1

def split_args(s):
    args, d, cur = [], 0, ''
    for c in s:
        if c in '([{<': d += 1
        elif c in ')]}>': d -= 1
        if c == ',' and d == 0: args.append(cur.strip()); cur = ''
        else: cur += c
    if cur.strip(): args.append(cur.strip())
    return args

class JFile:
    def __init__(self, path):
        self.path = path
        self.src = open(path, encoding='utf-8', errors='replace').read()
        self.t = t = clean(self.src)
        m = re.search(r'^\s*package\s+([\w.]+)\s*;', t, re.M)
        self.pkg = m.group(1) if m else ''
        self.imports, self.wild = {}, []
        for m in re.finditer(r'^\s*import\s+(static\s+)?([\w.]+?)(\.\*)?\s*;', t, re.M):
            if m.group(1): continue
            if m.group(3): self.wild.append(m.group(2))
            else: self.imports[m.group(2).rsplit('.', 1)[-1]] = m.group(2)
        self.name = os.path.basename(path)[:-5]
        # classes: name -> (extends, abstract/interface, inner)
        self.classes, self.methods = {}, []
        stack = []
        for m in re.finditer(r'[{}]', t):
            if m.group() == '}':
                if stack:
                    k = stack.pop()
                    if k[0] == 'm': self.methods.append((k[1], m.start(), k[2], k[3], len(stack)))
                continue
            i = m.start(); pre = t[max(0, i - 400):i].rstrip()
            cm = re.search(r'\b(class|interface|enum)\s+(\w+)(?:<[^{]*?>)?(?:\s+extends\s+([\w.]+))?[^;{}()]*$', pre)
            if cm:
                mods = pre[:cm.start()][-60:]
                self.classes[cm.group(2)] = (cm.group(3), cm.group(1) != 'class' or 'abstract' in mods.split(';')[-1].split('}')[-1],
                                             any(k[0] == 'c' for k in stack))
                stack.append(('c',)); continue
            pm = re.search(r'\)\s*(?:throws\s+[\w.,\s]+)?$', pre)
            if pm:
                k = t.rfind(')', 0, i)
                o = match_back(t, k, '(', ')')
                wm = re.search(r'(\bnew\s+[\w.]+(?:<[^()]*>)?\s*)?\b(\w+)\s*(?:<[^()]*>)?\s*$', t[max(0, o - 200):o])
                if o > 0 and wm and not wm.group(1) and wm.group(2) not in KEYWORDS:
                    params = [re.findall(r'\w+', a)[-1] for a in split_args(t[o + 1:k]) if re.findall(r'\w+', a)]
                    stack.append(('m', i, wm.group(2), params)); continue
                if wm and wm.group(1):
                    stack.append(('c',)); continue
            stack.append(('b',))
        self.methods.sort()
        # declarations: name -> [(pos, type)]
        self.decls = collections.defaultdict(list)
        for m in re.finditer(r'(?:^|[;{}(])\s*(?:@\w+\s*)*' + DECL_MODS +
                             r'([A-Z][\w.]*)(?:\s*<[^;=(){}]*?>)?(?:\[\])?\s+(\w+(?:\s*=[^;{}]*?)?(?:\s*,\s*\w+(?:\s*=[^;{}]*?)?)*)\s*(?=[;=,)])', t):
            for part in split_args(m.group(2)):
                w = re.match(r'(\w+)', part)
                if w: self.decls[w.group(1)].append((m.start(2), m.group(1)))
        for m in re.finditer(r'[(,]\s*(?:final\s+)?([A-Z][\w.]*)(?:<[^()]*?>)?\s+(\w+)\s*(?=[,)])', t):
            self.decls[m.group(2)].append((m.start(2), m.group(1)))

    def top_method(self, p):
        best = None
        for (s, e, nm, params, depth) in self.methods:
            if s <= p <= e and (best is None or s < best[0]): best = (s, e)
        return best

    def inner_methods(self, p):
        """Methods containing p, innermost first."""
        ms = [m for m in self.methods if m[0] <= p <= m[1]]
        return sorted(ms, key=lambda m: -m[0])

    def decl_type(self, name, p):
        ds = [d for d in self.decls.get(name, []) if viewish(d[1])]
        if not ds: return None
        before = [d for d in ds if d[0] <= p]
        return (before[-1] if before else ds[0])[1]

    def stmt_start(self, p):
        return max(self.t.rfind(';', 0, p), self.t.rfind('{', 0, p), self.t.rfind('}', 0, p)) + 1

    def stmt_end(self, p):
        e = self.t.find(';', p)
        return len(self.t) if e < 0 else e

def load_files(*roots):
    files = []
    for r in roots:
        for d, _, fs in os.walk(r):
            files += [JFile(os.path.join(d, f)) for f in sorted(fs) if f.endswith('.java')]
    return files

def first_commit_files():
    """Java files of the first commit: their references are generated; classes added later bring their own."""
    try:
        first = subprocess.check_output(['git', 'rev-list', '--max-parents=0', 'HEAD'], cwd=ROOT, text=True).split()[0]
        out = subprocess.check_output(['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java'], cwd=ROOT, text=True)
        return {os.path.join(ROOT, l) for l in out.split()}
    except (OSError, subprocess.CalledProcessError, IndexError):
        return None

# ---------------------------------------------------------------- types
WIDGETS = set('''TextView Button EditText ImageView ImageButton ListView GridView ExpandableListView ScrollView
HorizontalScrollView LinearLayout RelativeLayout FrameLayout TableLayout GridLayout RadioGroup RadioButton CheckBox
Switch ToggleButton ProgressBar SeekBar RatingBar Spinner WebView VideoView ViewFlipper ViewSwitcher TextSwitcher
ImageSwitcher AutoCompleteTextView MultiAutoCompleteTextView CheckedTextView Chronometer DatePicker TimePicker
NumberPicker CalendarView SearchView TabHost TabWidget Gallery Toolbar Space View SurfaceView TextureView ViewStub'''.split())
ABSTRACT = {'ViewGroup': 'LinearLayout', 'AbsListView': 'ListView', 'AdapterView': 'ListView',
            'CompoundButton': 'CheckBox', 'AbsSeekBar': 'SeekBar', 'AbsSpinner': 'Spinner', 'Checkable': 'CheckBox'}
GROUPS = {'LinearLayout', 'RelativeLayout', 'FrameLayout', 'TableLayout', 'GridLayout', 'RadioGroup', 'ScrollView',
          'HorizontalScrollView', 'ViewFlipper', 'TabHost'}
ADAPTERS = {'ListView', 'GridView', 'ExpandableListView', 'Spinner', 'Gallery'}
SUBTYPE = {'Button': 'TextView', 'EditText': 'TextView', 'CheckBox': 'Button', 'RadioButton': 'Button',
           'ImageButton': 'ImageView', 'CheckedTextView': 'TextView', 'AutoCompleteTextView': 'EditText',
           'ExpandableListView': 'ListView', 'RadioGroup': 'LinearLayout', 'Switch': 'Button'}

class Types:
    def __init__(self, files):
        self.cls = {}   # fqn -> (JFile, extends, abstract, inner)
        for f in files:
            for c, (ext, ab, inner) in f.classes.items():
                outer = '' if not inner else f.name + '.'
                self.cls[f.pkg + '.' + outer + c if inner else f.pkg + '.' + c] = (f, ext, ab, inner)

    def fqn(self, f, name):
        name = re.sub(r'<.*', '', name)
        head, _, rest = name.partition('.')
        if head[:1].islower(): return name  # already qualified
        if head in f.imports: base = f.imports[head]
        elif f.pkg + '.' + head in self.cls or f.pkg + '.' + f.name + '.' + head in self.cls:
            base = f.pkg + '.' + (head if f.pkg + '.' + head in self.cls else f.name + '.' + head)
        elif head in WIDGETS or head in ABSTRACT:
            base = ('android.view.' if head in ('View', 'ViewGroup', 'SurfaceView', 'TextureView', 'ViewStub') else
                    'android.webkit.' if head == 'WebView' else 'android.widget.') + head
        else:
            base = next((w + '.' + head for w in f.wild if w + '.' + head in self.cls), None) or f.pkg + '.' + head
        return base + ('.' + rest if rest else '')

    def tag(self, fqn, depth=0):
        """Layout tag for a type: android widgets by short name, others by FQN, abstract/inner -> concrete."""
        short = fqn.rsplit('.', 1)[-1]
        if fqn.startswith(('android.widget.', 'android.view.', 'android.webkit.')):
            return ABSTRACT.get(short, short)
        info = self.cls.get(fqn)
        if info and (info[2] or info[3]) and depth < 8:
            f, ext = info[0], info[1]
            return self.tag(self.fqn(f, ext), depth + 1) if ext else 'View'
        if fqn.startswith(('java.', 'javax.')): return 'View'
        return fqn

def viewish(t):
    s = t.rsplit('.', 1)[-1]
    return not re.match(r'(String|Integer|Long|Double|Float|Boolean|Object|CharSequence|StringBuilder|Spanned|List|ArrayList|'
                        r'Map|HashMap|LinkedHashMap|Set|Dialog|AlertDialog|PopupWindow|Bitmap|Drawable|Handler|Context|Intent|'
                        r'Bundle|File|Uri|Date|Thread|Runnable|Animation\w*|.*(Bean|Adapter|Listener|Manager|Helper|Util|Utils|Task))$', s)

def short(tag): return tag.rsplit('.', 1)[-1]
def is_group(tag):
    s = short(tag)
    return s in GROUPS or (s.endswith('Layout') and s not in ADAPTERS)
def is_fill(tag):
    s = short(tag)
    return s in ADAPTERS or s in ('WebView', 'VideoView', 'SurfaceView', 'TextureView', 'ScrollView') or \
        bool(re.search(r'List|Grid|Pager|WebView|MapView|NaviView|Surface|PDFView|Video|Play|Preview|Container|ZXing|Clip|Detect', s))
def is_text(tag): return bool(re.search(r'Text|Button|EditText|CheckBox|Switch|Chronometer', short(tag))) and 'Image' not in short(tag)
def is_image(tag): return bool(re.search(r'Image|Circular', short(tag)))

# ---------------------------------------------------------------- layout analysis
Lay = lambda: {'ids': collections.OrderedDict(), 'root': None, 'textroot': False, 'fill': False, 'users': set()}
View_ = lambda: {'types': collections.Counter(), 'vars': set(), 'parents': set(), 'files': set()}

class Analyzer:
    def __init__(self, files, types):
        self.files, self.T = files, types
        self.layouts = collections.defaultdict(Lay)
        self.base_ids = collections.defaultdict(list)   # class fqn -> [(id, type)] looked up on 'this', no own layout
        self.this_layouts = collections.defaultdict(set)  # class fqn -> layouts it sets as content
        self.unresolved = []
        for f in files:
            if f.first: self.scan(f)

    # bindings: var -> [(pos, kind, data)]
    def bind(self, f):
        t, b, lvars = f.t, collections.defaultdict(list), set()
        for m in re.finditer(r'R\.layout\.(\w+)', t):
            lay = m.group(1); self.layouts[lay]['users'].add(f.name)
            s, e = f.stmt_start(m.start()), f.stmt_end(m.start())
            st = t[s:e]
            if 'ArrayAdapter' in st: self.layouts[lay]['textroot'] = True
            if any(mm[2] == 'onCreateView' for mm in f.inner_methods(m.start())): self.layouts[lay]['fill'] = True
            cm = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*[\w.()\s]*inflate\s*\(\s*[^;]*?R\.layout\.' + lay + r'\b', st)
            if cm: self.layouts[lay]['root'] = self.T.tag(self.T.fqn(f, cm.group(1)))
            am = re.match(TYPE + r'([\w.]+)\s*=(?!=)', st)
            rm = re.search(r'([\w.]+)\s*\.\s*setContentView\s*\(', st)
            if re.search(r'inflate\s*\([^;]*,\s*this\s*[,)]', st):
                b['this'].append((m.start(), 'L', lay))
            if am:
                var = am.group(1).split('.')[-1]
                if re.match(TYPE + r'[\w.]+\s*=\s*[^;]*\?\s*R\.layout|\s*(?:[\w.<>\[\], ?]+\s+)?[\w.]+\s*=\s*R\.layout', st):
                    lvars.add(var)
                b[var].append((m.start(), 'L', lay))
            elif rm and rm.group(1) not in ('super', 'this') and not rm.group(1).endswith('.this'):
                b[rm.group(1).split('.')[-1]].append((m.start(), 'L', lay))
            elif re.search(r'\bsetContentView\s*\(', st) or re.search(r'inflate\s*\([^;]*,\s*this\s*[,)]', st):
                b['this'].append((m.start(), 'L', lay))
            elif re.match(r'\s*return\b', st):
                b['$ret'].append((m.start(), 'L', lay))
        for m in re.finditer(r'(\w+)\s*=\s*new\s+int\s*\[\s*\]\s*\{([^{}]*R\.layout\.[^{}]*)\}', t):  # arrays of layouts
            lvars.add(m.group(1))
            b[m.group(1)] += [(m.start(), 'L', l) for l in re.findall(r'R\.layout\.(\w+)', m.group(2))]
        for s0 in re.finditer(r'[^;{}]+', t):
            st, p = s0.group(), s0.start()
            if 'findViewById' in st:
                m = re.match(TYPE + r'([\w.]+)\s*=\s*(?:\(\s*[\w.]+\s*\)\s*)?([\w.()]*?)\s*\.?\s*findViewById\s*\(\s*R\.id\.(\w+)\s*\)\s*$', st)
                if m: b[m.group(1).split('.')[-1]].append((p + m.start(2), 'F', (m.group(2), m.group(3))))
                continue
            m = re.match(TYPE + r'(\w+)\s*=\s*(?:[^=;?]*\?\s*(\w+)\s*:\s*(\w+)|(\w+))\s*$', st)
            if m:
                b[m.group(1)].append((p, 'A', [v for v in m.group(2, 3, 4) if v])); continue
            m = re.match(TYPE + r'(\w+)\s*=\s*[^;]*(?:show\w*Dialog\w*|inflate)\s*\(([^;]*)\)\s*$', st)
            if m and 'R.layout.' not in st and set(re.findall(r'\w+', m.group(2))) & lvars:
                b[m.group(1)].append((p, 'V', re.findall(r'\w+', m.group(2))))
            m = re.search(r'(?<![\w.])setContentView\s*\(\s*(\w+)\s*\)', st)
            if m and m.group(1) != 'R':
                b['this'].append((p, 'A', [m.group(1)]))
        for v in b.values(): v.sort(key=lambda c: c[0])
        f.binds, f.lvars = b, lvars

    def resolve(self, f, var, p, depth=0):
        """Set of (layout, parent id or None) that receiver `var` refers to at position p."""
        if depth > 8: return set()
        if var == '' or var == 'this' or var.endswith('.this'): var = 'this'
        elif var == 'getView()': var = '$ret'
        elif not re.match(r'^\w+$', var): return set()
        cands, tm = f.binds.get(var, []), f.top_method(p)
        if var in f.lvars:   # layout id variable: every assignment in the method (or file)
            same = [c for c in cands if tm and tm[0] <= c[0] <= tm[1]] or cands
            return set().union(*[self.evalb(f, c, depth) for c in same]) if same else set()
        same = [c for c in cands if tm and tm[0] <= c[0] <= tm[1]]
        before = [c for c in same if c[0] <= p]
        if before:
            chosen = before if var == 'this' else before[-1:]
        elif same: chosen = same[:1]
        else:
            chosen = []
            for (s, e, nm, params, _) in f.inner_methods(p):
                if var in params:
                    return self.via_calls(f, nm, params.index(var), s, depth)
            if cands:
                b4 = [c for c in cands if c[0] <= p]
                chosen = b4[-1:] or cands[:1]
                if var == 'this': chosen = cands
        return set().union(*[self.evalb(f, c, depth) for c in chosen]) if chosen else set()

    def via_calls(self, f, name, k, decl, depth):
        out = set()
        for m in re.finditer(r'(?<![\w.])' + name + r'\s*\(', f.t):
            o = m.end() - 1
            if abs(o - decl) < 300 and f.t.rfind('(', 0, decl) == o: continue
            d, j = 0, o
            while j < len(f.t):
                d += {'(': 1, ')': -1}.get(f.t[j], 0)
                if d == 0: break
                j += 1
            args = split_args(f.t[o + 1:j])
            if k < len(args):
                a = args[k]
                lm = re.findall(r'R\.layout\.(\w+)', a)
                if lm: out |= {(l, None) for l in lm}
                elif re.match(r'^[\w.]+$', a): out |= self.resolve(f, a, m.start(), depth + 1)
        return out

    def evalb(self, f, c, depth):
        p, kind, data = c
        if kind == 'L': return {(data, None)}
        if kind == 'F':
            recv, pid = data
            return {(l, pid) for (l, _) in self.resolve(f, recv, p, depth + 1)}
        if kind == 'A': return set().union(*[self.resolve(f, v, p, depth + 1) for v in data])
        if kind == 'V': return set().union(*[self.resolve(f, v, p, depth + 1) for v in data if v in f.lvars])
        return set()

    def scan(self, f):
        self.bind(f)
        t, T = f.t, self.T
        cls = f.pkg + '.' + f.name
        for l, _ in self.resolve(f, 'this', len(t)):
            self.this_layouts[cls].add(l)
        arrays = {a: re.findall(r'R\.id\.(\w+)', body) for a, body in
                  re.findall(r'\b(\w+)\s*=\s*(?:new\s+int\s*\[\s*\]\s*)?\{([^{}]*R\.id\.[^{}]*)\}', t)}
        for m in re.finditer(r'findViewById\s*\(\s*(?:R\.id\.(\w+)\s*|(\w+)\s*\[[^\]]*\]\s*)\)', t):
            for vid in ([m.group(1)] if m.group(1) else arrays.get(m.group(2), [])):
                self.lookup(f, cls, vid, m.start())

    def lookup(self, f, cls, vid, k):
        t, T = f.t, self.T
        j = k - 1
        while j >= 0 and t[j].isspace(): j -= 1
        recv = ''
        if j >= 0 and t[j] == '.':
            e = j; j -= 1
            while j >= 0:
                while j >= 0 and t[j].isspace(): j -= 1
                if t[j] == ')': j = match_back(t, j, '(', ')') - 1
                while j >= 0 and t[j].isspace(): j -= 1
                s = j
                while j >= 0 and (t[j].isalnum() or t[j] == '_'): j -= 1
                if j == s: break
                while j >= 0 and t[j].isspace(): j -= 1
                if j >= 0 and t[j] == '.': j -= 1; continue
                break
            recv = re.sub(r'\s', '', t[j + 1:e])
        ss = f.stmt_start(k)
        pre = t[ss:j + 1]
        typ, var = None, None
        cm = re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*$', pre)
        am = re.search(r'(?:([A-Z][\w.]*)(?:<[^>]*>)?\s+)?([\w.]+)\s*=\s*\(*\s*(?:\(\s*[\w.]+\s*\)\s*)?$', pre)
        if am: var = am.group(2).split('.')[-1]
        if cm: typ = cm.group(1)
        elif am: typ = am.group(1) or f.decl_type(var, k) or self.global_decl(var)
        fq = T.fqn(f, typ) if typ else 'android.view.View'
        info = (vid, T.tag(fq), var)
        if recv.startswith('getActivity()') or recv.startswith('activity.'): targets = set()
        else: targets = self.resolve(f, recv or 'this', k)
        if not targets and (recv in ('', 'this') or recv.endswith('.this')):
            self.base_ids[cls].append(info + (f,)); return
        if not targets: self.unresolved.append((f.name, recv, vid)); return
        for lay, parent in targets:
            self.add_view(lay, info, parent, f)

    def add_view(self, lay, info, parent, f):
        vid, tag, var = info
        v = self.layouts[lay]['ids'].setdefault(vid, View_())
        v['types'][tag] += 1
        if var: v['vars'].add(var)
        v['files'].add(f)
        v['parents'].add(parent)

    def global_decl(self, var):
        c = collections.Counter(tp for f in self.files for (_, tp) in f.decls.get(var, []) if viewish(tp))
        return c.most_common(1)[0][0] if c else None

    def inherit(self):
        """Ids that base classes look up on themselves go at the top of their subclasses' own layouts."""
        byname = {}
        for fq, (f, ext, ab, inner) in self.T.cls.items():
            byname[fq] = (f, ext)
        for cls, lays in self.this_layouts.items():
            chain, c = [], cls
            for _ in range(10):
                if c not in byname or not byname[c][1]: break
                f = byname[c][0]
                c = self.T.fqn(f, byname[c][1])
                chain.append(c)
            inherited = [x for base in reversed(chain) for x in self.base_ids.get(base, [])]
            for lay in lays:
                ids = self.layouts[lay]['ids']
                old = list(ids.items()); ids.clear()
                for (vid, tag, var, f) in inherited:
                    self.add_view(lay, (vid, tag, var), 'TITLE' if vid in TITLE_IDS else None, f)
                for k, v in old:
                    if k in ids:
                        for kk in ('types', 'vars', 'files', 'parents'): ids[k][kk].update(v[kk])
                    else: ids[k] = v
                self.layouts[lay]['fill'] = True
        for cls, infos in self.base_ids.items():
            if cls not in self.this_layouts and not any(cls == self.T.fqn(byname[c][0], byname[c][1] or 'Object')
                                                        for c in byname if byname[c][1]):
                self.unresolved += [(cls.rsplit('.', 1)[-1], 'this', i[0]) for i in infos]

TITLE_IDS = ['title_left_lay', 'leftimg', 'back', 'activity_title', 'rightImg2', 'rightImg', 'rightBtn2', 'rightBtn']

# ---------------------------------------------------------------- texts
LABELS = [(r'guide', '使用指南'), (r'yhxy', '用户协议'), (r'yszc|privacy', '隐私政策'), (r'forget', '忘记密码'),
          (r'capture|catch|snap', '抓图'), (r'sound|mute', '声音'), (r'change|switch|toggle', '切换'), (r'record|luxiang', '录制'),
          (r'cancel|quxiao', '取消'), (r'ok|sure|confirm|queding|yes', '确定'), (r'submit|commit|tijiao', '提交'),
          (r'back|return|fanhui', '返回'), (r'search|sousuo|query', '搜索'), (r'save|baocun', '保存'), (r'send', '发送'),
          (r'login|logon|denglu', '登录'), (r'regist', '注册'), (r'next', '下一步'), (r'pre(v|vious)?\b|last', '上一步'),
          (r'code|yzm|verif', '获取验证码'), (r'close', '关闭'), (r'del', '删除'), (r'add', '添加'), (r'edit', '编辑'),
          (r'exit|logout|quit', '退出'), (r'refresh|reload', '刷新'), (r'scan|saoma', '扫一扫'), (r'sign', '签到'),
          (r'pay', '支付'), (r'recharge', '充值'), (r'agree', '同意'), (r'update|upgrade', '更新'), (r'finish|complete|done', '完成'),
          (r'play', '播放'), (r'stop', '停止'), (r'call|phone|tel', '拨打'), (r'sel|choose|pick', '选择'), (r'forget', '忘记密码'),
          (r'camera|photo|take', '拍照'), (r'album|gallery|pic', '相册'), (r'share', '分享'), (r'more', '更多'),
          (r'reset', '重置'), (r'clear', '清空'), (r'print', '打印'), (r'connect', '连接'), (r'upload', '上传'), (r'set', '设置'),
          (r'date|time|day', '选择日期'), (r'invite|inv', '邀请'), (r'help|question', '帮助'), (r'detail|info', '详情'),
          (r'open', '打开'), (r'voice|audio', '按住说话'), (r'emo|face|expression', '表情'), (r'door', '门禁'),
          (r'friend', '好友'), (r'apply|request', '申请'), (r'msg|message', '消息'), (r'map|route|locat|nav', '地图')]
LABEL_KEYS = {'取消': 'cancel', '确定': 'ok', '提交': 'submit', '返回': 'back', '搜索': 'search', '保存': 'save',
              '发送': 'send', '登录': 'login', '注册': 'register', '下一步': 'next', '上一步': 'previous',
              '获取验证码': 'get_code', '关闭': 'close', '删除': 'delete', '添加': 'add', '编辑': 'edit', '退出': 'exit',
              '刷新': 'refresh', '扫一扫': 'scan', '签到': 'sign', '支付': 'pay', '充值': 'recharge', '同意': 'agree',
              '更新': 'update', '完成': 'finish', '播放': 'play', '停止': 'stop', '拨打': 'call', '选择': 'select',
              '忘记密码': 'forget', '拍照': 'camera', '相册': 'album', '分享': 'share', '更多': 'more', '重置': 'reset',
              '清空': 'clear', '打印': 'print', '连接': 'connect', '上传': 'upload', '设置': 'settings', '选择日期': 'date',
              '邀请': 'invite', '帮助': 'help', '详情': 'detail', '打开': 'open', '按住说话': 'record', '表情': 'emoji',
              '门禁': 'door', '好友': 'friend', '申请': 'apply', '消息': 'message', '地图': 'map',
              '使用指南': 'guide', '用户协议': 'user_agreement', '隐私政策': 'privacy', '详情': 'detail',
              '请输入手机号': 'phone', '请输入密码': 'password', '请输入验证码': 'code', '请输入账号': 'account',
              '请输入名称': 'name', '请输入关键字': 'keyword', '请输入金额': 'amount', '请输入卡号': 'card',
              '请输入邮箱': 'email', '请输入内容': 'content',
              '抓图': 'capture', '声音': 'sound', '切换': 'change', '录制': 'record',
              '首页': 'tab_home', '通讯录': 'tab_contacts', '我的': 'tab_mine', '企业服务': 'tab_service'}
HINTS = [(r'phone|mobile|tel', '请输入手机号'), (r'psw|pwd|pass', '请输入密码'), (r'code|yzm', '请输入验证码'),
         (r'account|user|login', '请输入账号'), (r'name', '请输入名称'), (r'search|key|query', '请输入关键字'),
         (r'money|amount|price', '请输入金额'), (r'card', '请输入卡号'), (r'mail', '请输入邮箱'), (r'', '请输入内容')]

def label_for(vid, table=LABELS, default='确定'):
    low = re.sub(r'([a-z])([A-Z])', r'\1_\2', vid).lower()
    for pat, word in table:
        if re.search(pat, low): return word
    return default

# strings the code reads by R.string (not ServerUtil's): fitting Chinese text or values
STRINGS = {
    'app_name': '移动中天', 'auth_fail': '认证失败', 'auth_successful': '认证成功', 'certification': '认证中…',
    'cameraslist': '/api/resource/v1/cameras', 'cameraslist2_0': '/api/resource/v2/camera/search',
    'regionslist': '/api/resource/v1/regions', 'subRegions': '/api/resource/v1/regions/subRegions',
    'nodesByParams': '/api/irds/v2/resource/nodesByParams', 'hkroot': '/api/resource/v1/regions/root',
    'hknextarea': '/api/resource/v2/regions/subRegions', 'previewURLs': '/api/video/v1/cameras/previewURLs',
    'playbackURLs': '/api/video/v1/cameras/playbackURLs', 'exceptionsearch': '/api/video/v1/record/exception/search',
    'recharge': 'http://127.0.0.1:8080/onecard/recharge', 'custom': 'http://127.0.0.1:8080/onecard/custom',
    'can_not_logon': '无法登录设备', 'catchpicture_fail': '抓图失败', 'catchpicture_success': '抓图成功，已保存到相册',
    'close_record': '停止录像', 'close_record_fail': '停止录像失败', 'close_record_success': '录像已保存',
    'close_sound_fail': '关闭声音失败', 'close_sound_success': '声音已关闭', 'errcode_cancel': '分享已取消',
    'errcode_deny': '授权被拒绝', 'errcode_success': '分享成功', 'errcode_unknown': '未知错误',
    'errcode_unsupported': '不支持该操作', 'hold_on': '正在连接，请稍候…', 'is_connect': '已连接',
    'login_fail': '登录失败', 'login_success': '登录成功', 'main_please_reboot_first': '请先重启设备',
    'open_ptz_first': '请先打开云台控制', 'open_record_fail': '开始录像失败', 'open_record_success': '开始录像',
    'open_sound_fail': '打开声音失败', 'open_sound_success': '声音已打开', 'open_talk_fail': '打开对讲失败',
    'open_talk_success': '对讲已打开', 'pause': '暂停', 'resume': '继续', 'custom_': '', 'please_connect': '请先连接设备',
    'permission_agree': '同意', 'permission_disagree': '不同意', 'permission_camera_title': '相机权限申请',
    'permission_camera_message': '拍照和扫码需要使用相机，是否允许？', 'permission_album_title': '相册权限申请',
    'permission_album_message': '选择图片需要读取相册，是否允许？', 'permission_denied_camera': '未获得相机权限，无法拍照',
    'permission_denied_album': '未获得相册权限，无法选择图片', 'phonetips': '验证码已发送至手机：',
    'pl_domain_name_error': '域名解析错误', 'pl_network_connection_failed': '网络连接失败，请检查网络',
    'pl_no_route_to_host': '无法连接到服务器', 'pl_server_no_response': '服务器无响应', 'pl_socket_timeout': '连接超时',
    'pl_unknown_host': '未知的服务器地址', 'play_fail': '播放失败', 'play_start': '开始播放', 'play_stop': '停止播放',
    'play_success': '播放成功', 'play_video_failed': '视频播放失败', 'ptz_can_use': '云台控制已打开',
    'remoteplay_player_fast_error': '快放失败', 'remoteplay_player_fast_forward': '快进',
    'remoteplay_player_normal': '正常速度', 'remoteplay_player_pause_error': '暂停失败',
    'remoteplay_player_stepping_error': '单帧播放失败', 'remoteplay_please_pause_first': '请先暂停回放',
    'sound_close': '声音关', 'sound_open': '声音开', 'start_record': '开始录像', 'time_normal': '00:00:00',
}
COLORS = {'black': '#FF000000', 'white': '#FFFFFFFF', 'colorWhite': '#FFFFFFFF', 'transparent': '#00000000',
          'black_overlay': '#66000000', 'text_gray': '#FF888888', 'text_enablegray': '#FFBBBBBB',
          'colorline': '#FFE0E0E0', 'colorPageColor': '#FFF3F4F6', 'colorWelcomOrange': '#FFFF8C1A',
          'commoncolor': '#FF1E88E5', 'title_selected': '#FF1E88E5', 'title_unselected': '#FF666666',
          'colorbuttonSelectedColor': '#FFFF8C1A', 'dayselected': '#FFFF8C1A', 'defalut_color': '#FF333333',
          'addfriend_status': '#FF999999', 'color4': '#FF4CAF50', 'starting': '#FF4CAF50', 'end': '#FF9E9E9E',
          'unstart': '#FFFF9800', 'gen_title_bg': '#FF1E88E5', 'gen_divider': '#FFE0E0E0',
          'gen_state_default': '#FFF5F5F5', 'gen_state_selected': '#FFFFD8B0', 'gen_state_disabled': '#FFDDDDDD',
          'gen_state_pressed': '#FFBBDEFB'}
ARRAYS = {'array': ['1-公务外出', '2-物品带出', '3-设备维修', '4-废料清运', '5-其他']}

# ---------------------------------------------------------------- existing resources
def scan_res():
    """(type, name) defined by res files that are not ours, and the set of our own files."""
    defined, ours = set(), []
    if not os.path.isdir(RES): return defined, ours
    for d in sorted(os.listdir(RES)):
        for fn in sorted(os.listdir(os.path.join(RES, d))):
            p = os.path.join(RES, d, fn)
            base, kind = fn.split('.')[0], d.split('-')[0]
            if kind == 'values':
                if fn.startswith('gen_'): ours.append(p); continue
                x = open(p, encoding='utf-8', errors='replace').read()
                for m in re.finditer(r'<(string-array|integer-array|array|string|color|style|dimen|bool|integer|plurals|drawable|declare-styleable|attr|item)\b([^>]*)>', x):
                    nm = re.search(r'\bname="([^"]+)"', m.group(2))
                    if not nm: continue
                    ty = re.search(r'\btype="([^"]+)"', m.group(2))
                    k = m.group(1)
                    k = 'array' if k.endswith('array') else (ty.group(1) if k == 'item' and ty else k)
                    defined.add((k, nm.group(1)))
                continue
            if own_file(p): ours.append(p); continue
            defined.add((kind, base))
            if fn.endswith('.xml'):
                x = open(p, encoding='utf-8', errors='replace').read()
                defined |= {('id', i) for i in re.findall(r'@\+id/(\w+)', x)}
    return defined, ours

def own_file(p):
    data = open(p, 'rb').read()
    if p.endswith('.xml'):
        m = re.search(rb'<!-- ' + MARK.encode() + rb':(\w+) -->\n', data)
        return bool(m) and hashlib.sha1(data.replace(m.group(0), b'')).hexdigest()[:10] == m.group(1).decode()
    return MARK.encode() in data[:200] or data[-64:].find(MARK.encode()) >= 0

def write_marked_xml(path, text):
    h = hashlib.sha1(text.encode()).hexdigest()[:10]
    head, _, rest = text.partition('\n')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as fo:
        fo.write(head + '\n<!-- %s:%s -->\n' % (MARK, h) + rest)

# ---------------------------------------------------------------- layouts
def esc(s): return s.replace('&', '&amp;').replace('<', '&lt;').replace('"', '&quot;')

class LayoutWriter:
    def __init__(self, an, strings):
        self.an, self.strings = an, strings
        self.icons = set()     # generated drawables for image views
        self.need_state = False

    def view_flags(self, vid, v):
        files = v['files']
        vars_ = [re.escape(x) for x in v['vars']] or ['\x00']
        ref = r'(?:\b(?:%s)\b|R\.id\.%s\s*\)\s*\)?)' % ('|'.join(vars_), vid)
        fl = {}
        src = '\n'.join(f.t for f in files)
        fl['text'] = bool(re.search(ref + r'\s*\.\s*(?:setText|append|setHint)\s*\(', src))
        fl['click'] = bool(re.search(ref + r'\s*\.\s*setOn\w*Click\w*\s*\(', src) or re.search(r'case\s+R\.id\.%s\s*:' % vid, src)
                           or re.search(r'\bv\.getId\(\)\s*==\s*R\.id\.%s\b' % vid, src))
        fl['img'] = bool(re.search(ref + r'\s*\.\s*(?:setImage\w*|setBackground\w*)\s*\(', src) or
                         re.search(r'(?:displayImage|showImage|into|load\w*)\s*\([^;]*\b(?:%s)\b' % '|'.join(vars_), src))
        fl['group'] = bool(re.search(ref + r'\s*\.\s*(?:addView|removeAllViews)\s*\(', src))
        fl['state'] = bool(re.search(ref + r'\s*\.\s*(?:setSelected|isSelected|setEnabled)\s*\(', src))
        return fl

    def pick_tag(self, v, fl, has_children):
        c = v['types']
        nonview = [t for t in c if t != 'View']
        if not nonview: tag = 'View'
        else:
            custom = [t for t in nonview if '.' in t]
            if custom: tag = max(custom, key=lambda t: c[t])
            else:
                tag = max(nonview, key=lambda t: c[t])
                for t in nonview:  # most specific of related types
                    s = t
                    while s in SUBTYPE:
                        s = SUBTYPE[s]
                        if s == tag: tag = t
        if (fl['group'] or has_children) and tag == 'View': tag = 'LinearLayout'
        return tag

    def render(self, name, L, title):
        ids = L['ids']
        children = collections.defaultdict(list)
        flags = {vid: self.view_flags(vid, v) for vid, v in ids.items()}
        for vid, v in ids.items():
            ps = {p for p in v['parents'] if p and p != 'TITLE' and p in ids and p != vid}
            if ps:
                for p in ps: children[p].append(vid)
            if not ps or None in v['parents'] or 'TITLE' in v['parents']:
                children['TITLE' if 'TITLE' in v['parents'] else None].append(vid)
        tags = {vid: self.pick_tag(v, flags[vid], bool(children.get(vid))) for vid, v in ids.items()}
        for p in list(children):  # children of a non-group / adapter view go to the root instead
            if p not in (None, 'TITLE') and (not is_group(tags[p]) or short(tags[p]) in ADAPTERS):
                for c in children.pop(p):
                    if c not in children[None]: children[None].append(c)
        full = L['fill']
        root = L['root'] or ('TextView' if L['textroot'] else 'LinearLayout')
        out = ['<?xml version="1.0" encoding="utf-8"?>']
        rattrs = ['xmlns:android="http://schemas.android.com/apk/res/android"',
                  A + 'layout_width="match_parent"', A + 'layout_height="%s"' % ('match_parent' if full else 'wrap_content')]
        if not is_group(root):  # a text row for ArrayAdapter, or the view type the code casts the root to
            out.append('<%s %s %slayout_width="match_parent" %slayout_height="wrap_content" %spadding="8dp"/>' % (root, rattrs[0], A, A, A))
            return '\n'.join(out) + '\n'
        rattrs += [A + 'orientation="vertical"'] if short(root) in ('LinearLayout',) else []
        rattrs += [A + 'background="@color/white"'] if full else [A + 'padding="8dp"']
        out.append('<%s\n    %s>' % (root, '\n    '.join(rattrs)))
        if children.get('TITLE'):
            out.append(self.title_bar(children['TITLE'], tags))
        relative = short(root) == 'RelativeLayout'
        top = children.get(None, [])
        if any('loading' in v.lower() for v in top) and not any(short(tags[v]) == 'ProgressBar' for v in top):
            out.append('    <ProgressBar %slayout_width="wrap_content" %slayout_height="wrap_content" %slayout_gravity="center"/>' % (A, A, A))
        btn = lambda v: short(tags[v]) == 'Button' or short(tags[v]).endswith('.Button')
        edits = [v for v in top if short(tags[v]).endswith('EditText')]
        buttons = [v for v in top if btn(v)] if not relative else []
        mid = [v for v in top if v not in edits and v not in buttons]
        out += self.emit(edits + mid, children, tags, flags, full, 1, relative, set())
        if buttons:
            out.append('    <LinearLayout %slayout_width="match_parent" %slayout_height="wrap_content" %sorientation="horizontal">' % (A, A, A))
            out += [l.replace('layout_width="wrap_content"', 'layout_width="0dp"\n            %slayout_weight="1"' % A, 1)
                    for l in self.emit(buttons, children, tags, flags, False, 2, False, set())]
            out.append('    </LinearLayout>')
        out.append('</%s>' % root)
        return '\n'.join(out) + '\n'

    def title_bar(self, vids, tags):
        t = tags
        x = ['    <LinearLayout', '        %slayout_width="match_parent"' % A, '        %slayout_height="48dp"' % A,
             '        %sbackground="@color/gen_title_bg"' % A, '        %sgravity="center_vertical"' % A,
             '        %sorientation="horizontal">' % A]
        def v(vid, attrs, body=None):
            if vid not in vids: return []
            line = '        <%s %sid="@+id/%s" %s' % (t[vid], A, vid, attrs)
            return [line + ('/>' if body is None else '>'), *(body or []), '        </%s>' % t[vid]] if body is not None else [line + '/>']
        left = []
        if 'title_left_lay' in vids:
            inner = [l.replace('        <', '            <', 1) for vid in ('leftimg', 'back') if vid in vids for l in
                     (v('leftimg', '%slayout_width="24dp" %slayout_height="24dp" %ssrc="@drawable/gen_ic_back"' % (A, A, A)) if vid == 'leftimg'
                      else v('back', '%slayout_width="wrap_content" %slayout_height="wrap_content" %stextColor="@color/white" %stextSize="15sp"' % (A, A, A, A)))]
            left = v('title_left_lay', '%slayout_width="wrap_content" %slayout_height="match_parent" %spaddingLeft="8dp" %spaddingRight="8dp" '
                     '%sgravity="center_vertical" %sorientation="horizontal" %svisibility="gone"' % ((A,) * 7), inner)
        else:
            left = v('leftimg', '%slayout_width="24dp" %slayout_height="24dp"' % (A, A)) + v('back', '%slayout_width="wrap_content" %slayout_height="wrap_content" %stextColor="@color/white"' % (A, A, A))
        x += left
        x += v('activity_title', '%slayout_width="0dp" %slayout_weight="1" %slayout_height="wrap_content" %sgravity="center" '
               '%stextColor="@color/white" %stextSize="18sp" %ssingleLine="true"' % ((A,) * 7)) or \
            ['        <View %slayout_width="0dp" %slayout_height="1dp" %slayout_weight="1"/>' % (A, A, A)]
        for vid in ('rightImg2', 'rightImg'):
            x += v(vid, '%slayout_width="32dp" %slayout_height="32dp" %spadding="4dp" %svisibility="gone"' % (A, A, A, A))
        for vid in ('rightBtn2', 'rightBtn'):
            x += v(vid, '%slayout_width="wrap_content" %slayout_height="wrap_content" %spadding="8dp" %stextColor="@color/white" '
                   '%svisibility="gone"' % ((A,) * 5))
        for vid in vids:
            if vid not in TITLE_IDS: x += v(vid, '%slayout_width="wrap_content" %slayout_height="wrap_content"' % (A, A))
        x.append('    </LinearLayout>')
        return '\n'.join(x)

    def emit(self, vids, children, tags, flags, full, depth, relative, seen):
        out, ind, prev = [], '    ' * depth, None
        nfill = sum(1 for v in vids if is_fill(tags[v]) or flags[v]['group'])
        for vid in vids:
            if (vid, depth) in seen: continue
            tag, fl = tags[vid], flags[vid]
            kids = children.get(vid, [])
            at = [A + 'id="@+id/%s"' % vid]
            s = short(tag)
            if is_fill(tag) or (fl['group'] and not kids):
                w, h = 'match_parent', ('0dp' if full and not relative else '240dp')
                if full and not relative: at.append(A + 'layout_weight="1"')
                if s == 'GridView': at.append(A + 'numColumns="4"')
            elif s == 'View':
                w, h = 'match_parent', '1dp'
                at.append(A + 'background="@color/gen_divider"')
            elif is_image(tag):
                w = h = '48dp'
                if not fl['img']:
                    self.icons.add('gen_ic_' + vid.lower())
                    at.append(A + 'src="@drawable/gen_ic_%s"' % vid.lower())
                at.append(A + 'scaleType="fitCenter"')
            elif s == 'EditText' or s.endswith('EditText') or s in ('SeekBar', 'Spinner', 'RatingBar') and s != 'RatingBar':
                w, h = 'match_parent', 'wrap_content'
                if s.endswith('EditText'):
                    at.append(A + 'hint="@string/%s"' % self.string_for(label_for(vid, HINTS), 'gen_hint_'))
                at.append(A + 'minHeight="44dp"')
            elif is_group(tag):
                w, h = 'match_parent', 'wrap_content'
                if s in ('LinearLayout', 'RadioGroup'): at.append(A + 'orientation="vertical"')
                if fl['click'] and not kids and not fl['group']:
                    at.append(A + 'padding="8dp"')
            else:
                w, h = 'wrap_content', 'wrap_content'
            if is_text(tag) and ('Button' in s or s in ('CheckBox', 'RadioButton') or fl['click'] and not fl['text']):
                at.append(A + 'text="@string/%s"' % self.string_for(label_for(vid), 'gen_lbl_'))
            if is_text(tag) and ('Button' in s or fl['click']):
                at.append(A + 'padding="8dp"')
            if fl['state']:
                self.need_state = True
                at.append(A + 'background="@drawable/gen_state_bg"')
            if relative and prev: at.append(A + 'layout_below="@id/%s"' % prev)
            at = [A + 'layout_width="%s"' % w, A + 'layout_height="%s"' % h] + at
            open_ = '%s<%s %s' % (ind, tag, ('\n' + ind + '    ').join([at[2]] + at[:2] + at[3:]))
            inner = []
            if kids:
                inner = self.emit(kids, children, tags, flags, False, depth + 1, s == 'RelativeLayout', seen | {(vid, depth)})
                if short(tag) in ('ScrollView', 'HorizontalScrollView'):
                    inner = ['%s    <LinearLayout %slayout_width="match_parent" %slayout_height="wrap_content" %sorientation="vertical">' % (ind, A, A, A)] + \
                        ['    ' + l for l in inner] + [ind + '    </LinearLayout>']
            elif is_group(tag) and fl['click'] and not fl['group']:
                inner = ['%s    <TextView %slayout_width="wrap_content" %slayout_height="wrap_content" %stext="@string/%s"/>' % (
                    ind, A, A, A, self.string_for(label_for(vid, default='详情'), 'gen_lbl_'))]
            out.append(open_ + ('/>' if not inner else '>'))
            if inner: out += inner + ['%s</%s>' % (ind, tag)]
            prev = vid
        return out

    def string_for(self, word, prefix):
        key = prefix + LABEL_KEYS.get(word, 'x%04x' % (zlib.crc32(word.encode()) & 0xffff))
        self.strings[key] = word
        return key

# special layout: MainActivity/HandDeviceMainActivity tab bar (icons + labels, selector on setSelected)
TABS = [('main_tab_zero', '首页'), ('main_tab_line', '企业服务'), ('main_tab_station', '通讯录'),
        ('main_tab_plan', '消息'), ('main_tab_forth', '我的')]
TAB_BADGES = {'tabname': 'main_tab_line', 'msgNums': 'main_tab_plan', 'redpoint': 'main_tab_forth'}

def tab_layout(name, L, writer):
    ids = L['ids']
    x = ['<?xml version="1.0" encoding="utf-8"?>',
         '<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"',
         '    %slayout_width="match_parent"' % A, '    %slayout_height="match_parent"' % A,
         '    %sbackground="@color/white"' % A, '    %sorientation="vertical">' % A]
    rest = [v for v in ids if v not in dict(TABS) and v not in TAB_BADGES and v != 'main_content_layout']
    if rest:  # anything else the code looks up (kept above the content)
        sub = {'ids': collections.OrderedDict((k, ids[k]) for k in rest), 'root': None, 'textroot': False, 'fill': False}
        inner = writer.render(name, sub, False).split('\n')
        x += ['    <LinearLayout %slayout_width="match_parent" %slayout_height="wrap_content" %sorientation="vertical">' % (A, A, A)]
        x += ['    ' + l for l in inner[4:-2] if l.strip() and not l.lstrip().startswith(('<LinearLayout\n', 'xmlns'))]
        x += ['    </LinearLayout>']
    x += ['    <LinearLayout %sid="@+id/main_content_layout" %slayout_width="match_parent" %slayout_height="0dp"' % (A, A, A),
          '        %slayout_weight="1" %sorientation="vertical"/>' % (A, A),
          '    <View %slayout_width="match_parent" %slayout_height="1dp" %sbackground="@color/gen_divider"/>' % (A, A, A),
          '    <LinearLayout %slayout_width="match_parent" %slayout_height="56dp" %sorientation="horizontal">' % (A, A, A)]
    for tid, word in TABS:
        key = tid.split('_')[-1]
        x += ['        <LinearLayout %sid="@+id/%s" %slayout_width="0dp" %slayout_height="match_parent"' % (A, tid, A, A),
              '            %slayout_weight="1" %sgravity="center" %sorientation="vertical" %sbackground="@drawable/gen_state_bg">' % (A, A, A, A),
              '            <ImageView %slayout_width="26dp" %slayout_height="26dp" %sduplicateParentState="true"' % (A, A, A),
              '                %ssrc="@drawable/gen_tab_%s"/>' % (A, key)]
        badge = [b for b, t in TAB_BADGES.items() if t == tid and b in ids]
        label_id = next((b for b in badge if b == 'tabname'), None)
        x += ['            <TextView %s%slayout_width="wrap_content" %slayout_height="wrap_content" %sduplicateParentState="true"' % (
                  (A + 'id="@+id/%s" ' % label_id) if label_id else '', A, A, A),
              '                %stextSize="12sp" %stextColor="@color/gen_tab_text" %stext="@string/%s"/>' % (
                  A, A, A, writer.string_for(word, 'gen_lbl_'))]
        for b in badge:
            if b == 'tabname': continue
            tag = writer.pick_tag(ids[b], {'group': False}, False)
            x += ['            <%s %sid="@+id/%s" %slayout_width="wrap_content" %slayout_height="wrap_content"' % (tag, A, b, A, A),
                  '                %svisibility="gone"%s/>' % (A, (' %stextColor="#FFE53935" %stextSize="10sp"' % (A, A)) if is_text(tag)
                                                             else ' %ssrc="@drawable/gen_ic_%s"' % (A, b.lower()))]
            if not is_text(tag): writer.icons.add('gen_ic_' + b.lower())
        x.append('        </LinearLayout>')
    x += ['    </LinearLayout>', '</LinearLayout>']
    writer.need_state = True
    return '\n'.join(x) + '\n'

# ---------------------------------------------------------------- art
def hsv(h, s, v):
    i = int(h / 60) % 6; f = h / 60 - int(h / 60)
    p, q, t = v * (1 - s), v * (1 - s * f), v * (1 - s * (1 - f))
    r, g, b = [(v, t, p), (q, v, p), (p, v, t), (p, q, v), (t, p, v), (v, p, q)][i]
    return int(r * 255), int(g * 255), int(b * 255)

ACTIVE = r'(_?press(ed)?|_?hover|_?sel(ected)?|_on|enable|_checked|_focus)$'
INACTIVE = r'(disable|_off|_gray|_grey|^un)'

def colour(name):
    base = re.sub(ACTIVE, '', re.sub(r'^un', '', name))
    h = zlib.crc32(base.encode()) % 360
    if re.search(INACTIVE, name) or re.search(r'gr[ae]y', name): return (170, 170, 170)
    if re.search(r'background|bg$', name): return hsv(h, 0.25, 0.97) if not re.search(ACTIVE, name) else hsv((h + 180) % 360, 0.45, 0.95)
    if re.search(ACTIVE, name) or name in ('zan', 'signin', 'signinicon', 'opentol', 'moreenable'): return hsv((h + 180) % 360, 0.85, 0.9)
    for w, c in (('green', (76, 175, 80)), ('orange', (255, 140, 26)), ('red', (229, 57, 53)), ('blue', (30, 136, 229))):
        if w in name: return c
    return hsv(h, 0.6, 0.85)

def png(name, size=48, circle=None, rgb=None):
    r, g, b = rgb or colour(name)
    circle = (zlib.crc32(name.encode()) & 1) == 0 if circle is None else circle
    rows, c, rad = [], (size - 1) / 2, size * 0.2
    for y in range(size):
        row = bytearray([0])
        for x in range(size):
            if circle: inside = (x - c) ** 2 + (y - c) ** 2 <= (size / 2 - 1) ** 2
            else:
                dx, dy = max(0, abs(x - c) - (c - rad)), max(0, abs(y - c) - (c - rad))
                inside = abs(x - c) <= c and abs(y - c) <= c and dx * dx + dy * dy <= rad * rad
            row += bytes((r, g, b, 255)) if inside else b'\0\0\0\0'
        rows.append(bytes(row))
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0)) +
            chunk(b'tEXt', b'Software\0' + MARK.encode()) + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))

def wav(name):
    """Short 8 kHz mono beep(s); pitch and pattern from the name (siren for alarms, clicks for a shutter)."""
    rate, n = 8000, name
    pattern = {'di0': [(1500, .06)], 'di': [(1500, .15)], 'didi': [(1500, .1), (0, .08), (1500, .1)],
               'di6': [(1500, .08), (0, .06)] * 6, 'dingding': [(1800, .2), (0, .05), (1800, .2)],
               'dangdang': [(700, .25), (0, .05), (700, .25)], 'kacha': [(3000, .03), (0, .05), (2500, .04)],
               'jingbao': [('siren', 1.2)], 'jiu': [('up', .15)], 'qipao': [('up', .08)], 'ao': [('down', .3)],
               'notice': [(880, .15), (1320, .2)], 'plice': [(1000, .2), (0, .05), (1300, .25)]}.get(n, [(600 + zlib.crc32(n.encode()) % 1200, .2)])
    data = bytearray()
    for f, d in pattern:
        cnt = int(rate * d)
        for i in range(cnt):
            tt = i / rate
            if f == 0: s = 0
            else:
                fr = {'siren': 700 + 400 * math.sin(2 * math.pi * 1.5 * tt), 'up': 600 + 3000 * tt / d, 'down': 1200 - 1500 * tt}.get(f, f)
                env = min(1, i / 80, (cnt - i) / 80)
                s = 0.6 * env * math.sin(2 * math.pi * fr * tt)
            data.append(int(128 + 127 * s))
    info = b'INFO' + b'ISFT' + struct.pack('<I', len(MARK) + 1) + MARK.encode() + b'\0' * (1 + (len(MARK) + 1) % 2)
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate, 1, 8)
    body = b'WAVE' + b'fmt ' + struct.pack('<I', 16) + fmt + b'LIST' + struct.pack('<I', len(info)) + info + \
        b'data' + struct.pack('<I', len(data)) + bytes(data) + (b'\0' if len(data) % 2 else b'')
    return b'RIFF' + struct.pack('<I', len(body)) + body

def shape_xml(name):
    c = {'green': '#FF4CAF50', 'orange': '#FFFF8C1A', 'gray': '#FFDDDDDD', 'red': '#FFE53935'}
    col = next((v for k, v in c.items() if k in name), '#FF%02X%02X%02X' % colour(name))
    if 'circle' in name:
        return '<shape xmlns:android="http://schemas.android.com/apk/res/android" %sshape="oval">\n    <solid %scolor="%s"/>\n</shape>\n' % (A, A, col)
    if name.startswith('rectangle'):
        return ('<shape xmlns:android="http://schemas.android.com/apk/res/android" %sshape="rectangle">\n    <solid %scolor="#FFF5F5F5"/>\n'
                '    <stroke %swidth="1dp" %scolor="%s"/>\n</shape>\n') % (A, A, A, A, col)
    corners = '%sbottomLeftRadius="8dp" %sbottomRightRadius="8dp"' % (A, A) if 'bootom' in name or 'bottom' in name else '%sradius="%s"' % (A, '12dp' if 'status' in name else '6dp')
    return ('<shape xmlns:android="http://schemas.android.com/apk/res/android" %sshape="rectangle">\n    <solid %scolor="%s"/>\n'
            '    <corners %s/>\n</shape>\n') % (A, A, col, corners)

# ---------------------------------------------------------------- main
def xml_values(items):
    return '<?xml version="1.0" encoding="utf-8"?>\n<!-- generated by tools/genres.py: do not edit -->\n<resources>\n' + ''.join(items) + '</resources>\n'

def main():
    files = load_files(JAVA, STUBS)
    first = first_commit_files()
    for f in files: f.first = f.path.startswith(JAVA) and (first is None or f.path in first)
    types = Types(files)
    an = Analyzer(files, types)
    an.inherit()
    refs = collections.defaultdict(set)
    for f in files:
        if f.first:
            for k, n in re.findall(r'\bR\.(layout|id|string|mipmap|drawable|color|raw|anim|array|style)\.(\w+)', f.t):
                if n != 'class': refs[k].add(n)
    srv = set(re.findall(r'R\.string\.(\w+)', clean(open(SERVER_UTIL, encoding='utf-8').read()))) if os.path.exists(SERVER_UTIL) else set()
    defined, ours = scan_res()
    for p in ours: os.remove(p)
    has = lambda k, n: (k, n) in defined
    written = collections.Counter()

    strings = {}
    writer = LayoutWriter(an, strings)
    lay_ids = set()
    for name in sorted(refs['layout']):
        if has('layout', name): continue
        L = an.layouts[name]
        text = tab_layout(name, L, writer) if 'main_content_layout' in L['ids'] and 'main_tab_zero' in L['ids'] else writer.render(name, L, True)
        write_marked_xml(os.path.join(RES, 'layout', name + '.xml'), text)
        lay_ids |= set(re.findall(r'@\+id/(\w+)', text)); written['layout'] += 1
    defined_ids = {n for (k, n) in defined if k == 'id'} | lay_ids
    vals = {}
    vals['ids'] = ['    <item type="id" name="%s"/>\n' % i for i in sorted(refs['id']) if i not in defined_ids]
    for k in sorted(refs['string']):
        if k not in srv: strings.setdefault(k, STRINGS.get(k, k))
    for k, v in list(strings.items()):
        if v == k and k not in STRINGS: print('no text for string', k)
    vals['strings'] = ['    <string name="%s">%s</string>\n' % (k, esc(v).replace("'", "\\'")) for k, v in sorted(strings.items()) if not has('string', k)]
    cols = {c: COLORS.get(c, '#FF%02X%02X%02X' % colour(c)) for c in refs['color'] | {c for c in COLORS if c.startswith('gen_')}}
    vals['colors'] = ['    <color name="%s">%s</color>\n' % (k, v) for k, v in sorted(cols.items()) if not has('color', k)]
    vals['styles'] = []
    for s in sorted(refs['style']):
        if has('style', s): continue
        vals['styles'].append('    <style name="%s" parent="@android:style/Theme.Dialog">\n' % s + ''.join(
            '        <item name="android:%s">%s</item>\n' % kv for kv in [('windowFrame', '@null'), ('windowNoTitle', 'true'),
            ('windowIsFloating', 'true'), ('windowIsTranslucent', 'true'), ('windowBackground', '@android:color/transparent'),
            ('backgroundDimEnabled', 'false')]) + '    </style>\n')
    vals['arrays'] = ['    <string-array name="%s">\n%s    </string-array>\n' % (a, ''.join('        <item>%s</item>\n' % esc(i) for i in ARRAYS.get(a, [a])))
                      for a in sorted(refs['array']) if not has('array', a)]
    os.makedirs(os.path.join(RES, 'values'), exist_ok=True)
    for k, items in vals.items():
        if items:
            open(os.path.join(RES, 'values', 'gen_%s.xml' % k), 'w', encoding='utf-8').write(xml_values(items))
            written['values/gen_%s' % k] = len(items)

    def put(kind, name, ext, data):
        if has(kind, name) or (kind, name) in done: return
        done.add((kind, name))
        p = os.path.join(RES, kind, name + ext)
        os.makedirs(os.path.dirname(p), exist_ok=True)
        if ext == '.xml': write_marked_xml(p, '<?xml version="1.0" encoding="utf-8"?>\n' + data)
        else: open(p, 'wb').write(data)
        written[kind] += 1
    done = set()
    anims = {'in_from_right': ('translate', 'fromXDelta="100%p" ' + A + 'toXDelta="0"'),
             'out_to_left': ('translate', 'fromXDelta="0" ' + A + 'toXDelta="-100%p"'),
             'in_from_left': ('translate', 'fromXDelta="-100%p" ' + A + 'toXDelta="0"'),
             'out_to_right': ('translate', 'fromXDelta="0" ' + A + 'toXDelta="100%p"')}
    for a in sorted(refs['anim']):
        if a == 'shake':
            put('anim', a, '.xml', '<translate xmlns:android="http://schemas.android.com/apk/res/android" %sduration="300" '
                '%sfromXDelta="0" %stoXDelta="12" %sinterpolator="@android:anim/cycle_interpolator" %srepeatCount="3"/>\n' % (A, A, A, A, A))
        else:
            kind, attrs = anims.get(a, ('alpha', 'fromAlpha="0" %stoAlpha="1"' % A))
            put('anim', a, '.xml', '<%s xmlns:android="http://schemas.android.com/apk/res/android" %sduration="300" %s%s/>\n' % (kind, A, A, attrs))
    for r in sorted(refs['raw'] | {'plice'}):
        put('raw', r, '.wav', wav(r))
    expr = re.search(r'expressionImageNames\s*=\s*\{([^}]*)\}', open(os.path.join(JAVA, 'com/hm/moveztian/utils/ExpressionUtil.java'), encoding='utf-8').read())
    extra = set(re.findall(r'"(\w+)"', expr.group(1))) if expr else set()   # emoji drawables read by reflection
    for d in sorted(refs['drawable'] | extra | writer.icons):
        if re.match(r'(radius_|rectangle_|circle)', d): put('drawable', d, '.xml', shape_xml(d))
        elif d.startswith('tt_voice_play_'):
            frames = ['%s_f%d' % (d, i) for i in (1, 2, 3)]
            for i, fr in enumerate(frames):
                put('drawable', fr, '.png', png(fr, 32, True, hsv((zlib.crc32(d.encode()) % 360), 0.3 + 0.25 * i, 0.9)))
            put('drawable', d, '.xml', '<animation-list xmlns:android="http://schemas.android.com/apk/res/android" %soneshot="false">\n%s</animation-list>\n' % (
                A, ''.join('    <item %sdrawable="@drawable/%s" %sduration="300"/>\n' % (A, fr, A) for fr in frames)))
        else: put('drawable', d, '.png', png(d))
    for m in sorted(refs['mipmap']):
        put('mipmap', m, '.png', png(m, 72 if m in ('ic_launcher', 'startinglogo', 'head') else 48, m in ('ic_launcher', 'head', 'startinglogo') or None))
    if writer.need_state:
        put('drawable', 'gen_state_bg', '.xml', '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
            '    <item %sstate_enabled="false" %sdrawable="@color/gen_state_disabled"/>\n    <item %sstate_selected="true" %sdrawable="@color/gen_state_selected"/>\n'
            '    <item %sstate_pressed="true" %sdrawable="@color/gen_state_pressed"/>\n    <item %sdrawable="@color/gen_state_default"/>\n</selector>\n' % ((A,) * 7))
        put('color', 'gen_tab_text', '.xml', '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
            '    <item %sstate_selected="true" %scolor="#FF1E88E5"/>\n    <item %scolor="#FF666666"/>\n</selector>\n' % (A, A, A))
        for tid, _ in TABS:
            k = tid.split('_')[-1]
            h = zlib.crc32(k.encode()) % 360
            put('drawable', 'gen_tab_%s_on' % k, '.png', png('gen_tab_%s_on' % k, 48, k in ('zero', 'plan', 'forth'), hsv(h, 0.85, 0.9)))
            put('drawable', 'gen_tab_%s_off' % k, '.png', png('gen_tab_%s_off' % k, 48, k in ('zero', 'plan', 'forth'), (176, 176, 176)))
            put('drawable', 'gen_tab_%s' % k, '.xml', '<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
                '    <item %sstate_selected="true" %sdrawable="@drawable/gen_tab_%s_on"/>\n    <item %sdrawable="@drawable/gen_tab_%s_off"/>\n</selector>\n' % (A, A, k, A, k))
    if any('gen_ic_back' in open(os.path.join(RES, 'layout', f), encoding='utf-8').read() for f in os.listdir(os.path.join(RES, 'layout'))):
        put('drawable', 'gen_ic_back', '.png', png('gen_ic_back', 32, True, (255, 255, 255)))

    os.makedirs(ASSETS, exist_ok=True)
    open(os.path.join(ASSETS, 'area.txt'), 'w', encoding='utf-8').write(area_tree())
    print('written:', dict(written))
    print('unresolved lookups (ids only in gen_ids.xml): %d' % len(an.unresolved))
    for u in sorted(set(an.unresolved)): print('   %s: %s.findViewById(R.id.%s)' % u)

def area_tree():
    import json
    prov = ('湖南省', 430000, [('长沙市', 430100, [('芙蓉区', 430102), ('天心区', 430103), ('岳麓区', 430104)]),
                             ('株洲市', 430200, [('荷塘区', 430202), ('芦淞区', 430203), ('石峰区', 430204)]),
                             ('湘潭市', 430300, [('雨湖区', 430302), ('岳塘区', 430304)])])
    node = lambda n, i, lvl, **kw: dict(id=i, name=n, lvl=lvl, cityCode=str(i), **kw)
    data = node('中国', 100000, 0, children=[node(prov[0], prov[1], 1, parentId=100000, children=[
        node(c, ci, 2, parentId=prov[1], children=[node(a, ai, 3) for a, ai in areas]) for c, ci, areas in prov[2]])])
    return json.dumps({'code': '0000', 'msg': '成功', 'data': data}, ensure_ascii=False, indent=1) + '\n'

if __name__ == '__main__':
    main()
